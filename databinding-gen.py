#!/usr/bin/env python3
"""Data binding without the Android Gradle plugin.

    python3 databinding-gen.py <basedir>

For every layout in src/main/res/layout whose root is <layout>:
  - writes the layout as aapt must see it (no <layout>/<data>, binding expressions removed, the root tagged
    "layout/<name>_0" and each bound view "binding_<n>") to target/generated-res/databinding/layout/;
  - writes XBinding.java (abstract: view fields, variables, inflate/bind) and XBindingImpl.java (mapBindings,
    dirty flags, setters, executeBindings) to target/generated-sources/databinding, in package
    com.garlero.riseliving.databinding, unless src/main/java already holds that class.
Also writes com.garlero.riseliving.BR (ids from the InnerBrLookup of the module's DataBinderMapperImpl) and the
app-level androidx.databinding.DataBinderMapperImpl and DataBindingComponent.

Binding expressions: a subset of the data-binding language, evaluated null-safely: variables, property chains
(a.b.c, read through Kotlin/Java getters), calls without side effects (a.b()), literals, `!`, `&&`, `||`, `==`,
`!=`, `<`, `>`, `<=`, `>=`, `+` (numbers or text), `?:` ternary, `??`, resources (@string/x, @string/x(args),
@color/x, @drawable/x, @dimen/x) and View.VISIBLE/INVISIBLE/GONE. Attributes: android:text, hint, visibility,
enabled, checked, selected, textColor, alpha, src (Drawable), background (Drawable), onClick (an
OnClickListener); any other attribute goes to a @BindingAdapter of a source file in the build (a top-level
fun -> <File>Kt.fun, an object/companion @JvmStatic fun -> Object.fun), or is left out when none is.
"""
import os
import re
import shutil
import sys
from xml.dom import minidom

PKG = 'com.garlero.riseliving'
BIND_PKG = PKG + '.databinding'
R = PKG + '.R'

BOX = {'int': 'java.lang.Integer', 'boolean': 'java.lang.Boolean', 'long': 'java.lang.Long',
       'float': 'java.lang.Float', 'double': 'java.lang.Double', 'char': 'java.lang.Character',
       'short': 'java.lang.Short', 'byte': 'java.lang.Byte'}
UNBOX = {v: k for k, v in BOX.items()}
NUMERIC = {'int', 'long', 'float', 'double', 'short', 'byte', 'char'}
DEFAULT = {'int': '0', 'boolean': 'false', 'long': '0L', 'float': '0f', 'double': '0.0', 'char': "'\\u0000'",
           'short': '0', 'byte': '0'}
KOTLIN_TYPES = {'String': 'java.lang.String', 'CharSequence': 'java.lang.CharSequence', 'Any': 'java.lang.Object',
                'Int': 'int', 'Long': 'long', 'Boolean': 'boolean', 'Float': 'float', 'Double': 'double',
                'Short': 'short', 'Byte': 'byte', 'Char': 'char', 'Number': 'java.lang.Number',
                'List': 'java.util.List', 'MutableList': 'java.util.List', 'ArrayList': 'java.util.ArrayList',
                'Map': 'java.util.Map', 'MutableMap': 'java.util.Map', 'HashMap': 'java.util.HashMap',
                'Set': 'java.util.Set', 'MutableSet': 'java.util.Set', 'Unit': 'void'}
JAVA_LANG = {'String', 'Integer', 'Boolean', 'Long', 'Float', 'Double', 'Object', 'CharSequence', 'Character',
             'Short', 'Byte', 'Number'}
VIEW_PKGS = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
             'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}
# properties of library types that expressions may read
LIBRARY_PROPS = {('java.util.List', 'size'): ('size()', 'int'), ('java.util.ArrayList', 'size'): ('size()', 'int'),
                 ('io.realm.RealmList', 'size'): ('size()', 'int'), ('java.lang.String', 'length'): ('length()', 'int')}
VIEW_CONSTANTS = {'VISIBLE', 'INVISIBLE', 'GONE'}
# super classes of the framework/library views, to pick the binding adapter that fits a view best
W, X = 'android.widget.', 'androidx.appcompat.widget.'
VIEW_SUPER = {'android.view.ViewGroup': 'android.view.View', W + 'TextView': 'android.view.View',
              W + 'ImageView': 'android.view.View', W + 'ProgressBar': 'android.view.View',
              W + 'Button': W + 'TextView', W + 'EditText': W + 'TextView', W + 'AutoCompleteTextView': W + 'EditText',
              W + 'CompoundButton': W + 'Button', W + 'CheckBox': W + 'CompoundButton', W + 'Switch': W + 'CompoundButton',
              W + 'RadioButton': W + 'CompoundButton', W + 'ImageButton': W + 'ImageView',
              W + 'FrameLayout': 'android.view.ViewGroup', W + 'LinearLayout': 'android.view.ViewGroup',
              W + 'RelativeLayout': 'android.view.ViewGroup', X + 'AppCompatTextView': W + 'TextView',
              X + 'AppCompatButton': W + 'Button', X + 'AppCompatEditText': W + 'EditText',
              X + 'AppCompatImageView': W + 'ImageView', X + 'AppCompatCheckBox': W + 'CheckBox',
              X + 'SwitchCompat': W + 'CompoundButton', 'androidx.cardview.widget.CardView': W + 'FrameLayout',
              'androidx.constraintlayout.widget.ConstraintLayout': 'android.view.ViewGroup',
              'androidx.recyclerview.widget.RecyclerView': 'android.view.ViewGroup',
              'com.google.android.material.button.MaterialButton': X + 'AppCompatButton'}


def fail(msg):
    sys.exit('databinding-gen: ' + msg)


class Skip(Exception):
    """An expression that needs a class the build does not compile yet: the binding is left out for now."""


def camel(name):
    parts = re.split(r'[_\W]+', name)
    s = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return s if s[:1].islower() or not s else s[0].lower() + s[1:]


def binding_class(layout):
    return ''.join(p[:1].upper() + p[1:] for p in layout.split('_')) + 'Binding'


def boxed(t):
    return BOX.get(t, t)


def unboxed(t):
    return UNBOX.get(t, t)


def raw(t):
    return re.sub(r'<.*>', '', t)


# ---------------------------------------------------------------------------------------------------------
# Kotlin and Java sources: class members (for reading properties) and @BindingAdapter functions
# ---------------------------------------------------------------------------------------------------------

def strip_code(src):
    """Blank out comments and string/char contents, keeping offsets (so braces in text do not count)."""
    out, i, n = [], 0, len(src)
    while i < n:
        c = src[i]
        if src.startswith('//', i):
            j = src.find('\n', i)
            j = n if j < 0 else j
            out.append(' ' * (j - i)); i = j
        elif src.startswith('/*', i):
            j = src.find('*/', i + 2)
            j = n if j < 0 else j + 2
            out.append(re.sub(r'[^\n]', ' ', src[i:j])); i = j
        elif src.startswith('"""', i):
            j = src.find('"""', i + 3)
            j = n if j < 0 else j + 3
            out.append('"' + re.sub(r'[^\n]', ' ', src[i + 1:j - 1]) + '"'); i = j
        elif c in '"\'':
            j = i + 1
            while j < n and src[j] != c and src[j] != '\n':
                j += 2 if src[j] == '\\' else 1
            j = min(j + 1, n)
            out.append(c + ' ' * (j - i - 2) + c); i = j
        else:
            out.append(c); i += 1
    return ''.join(out)


def match_close(s, i, op='{', cl='}'):
    depth = 0
    for j in range(i, len(s)):
        if s[j] == op:
            depth += 1
        elif s[j] == cl:
            depth -= 1
            if depth == 0:
                return j
    return len(s) - 1


def kotlin_type_text(s, i):
    """The type written at s[i:], up to a top-level ',', ')', '=', '{' or line end."""
    depth, j = 0, i
    while j < len(s):
        c = s[j]
        if c in '<(':
            depth += 1
        elif c in '>)':
            if depth == 0:
                break
            depth -= 1
        elif depth == 0 and (c in ',={\n' or s.startswith(' by ', j)):
            break
        j += 1
    return s[i:j].strip()


class SourceFile:
    def __init__(self, path, src):
        self.path, self.src = path, src
        self.code = strip_code(src)
        m = re.search(r'^\s*package\s+([\w.]+)', self.code, re.M)
        self.package = m.group(1) if m else ''
        self.imports = {}
        self.star_imports = []
        for m in re.finditer(r'^\s*import\s+(?:static\s+)?([\w.]+)(\.\*)?(?:\s+as\s+(\w+))?', self.code, re.M):
            if m.group(2):
                self.star_imports.append(m.group(1))
            else:
                self.imports[m.group(3) or m.group(1).split('.')[-1]] = m.group(1)
        self.kotlin = path.endswith('.kt')


class ClassInfo:
    def __init__(self, fqn, sf):
        self.fqn, self.sf = fqn, sf
        self.in_build = sf.in_build
        self.props = {}      # name -> Kotlin type text, or ('java', type, getter call) for Java
        self.funs = {}       # name -> return type text (or ('java', type))
        self.supers = []     # type texts


class Index:
    def __init__(self, roots, excluded):
        self.classes = {}
        self.adapters = []   # (attributes, requireAll, Java call, [parameter type texts, the view's first], file)
        for root in roots:
            for d, _, files in os.walk(root):
                for f in files:
                    if not f.endswith(('.kt', '.java')):
                        continue
                    path = os.path.join(d, f)
                    rel = os.path.relpath(path, root)
                    sf = SourceFile(path, open(path, encoding='utf-8', errors='replace').read())
                    sf.in_build = not any(rel == e or rel.startswith(e + '/') for e in excluded)
                    if sf.kotlin:
                        self.read_kotlin(sf, sf.code, sf.package, 0, len(sf.code))
                    else:
                        self.read_java(sf)
                    if '@BindingAdapter' in sf.code and sf.in_build:
                        self.read_adapters(sf, f)

    # -- Kotlin: classes (nested ones too), constructor and body properties, functions
    def read_kotlin(self, sf, s, outer, start, end):
        pat = re.compile(r'\b(class|object|interface)\s+(\w+)')
        i = start
        while True:
            m = pat.search(s, i, end)
            if not m:
                break
            fqn = outer + '.' + m.group(2) if outer else m.group(2)
            ci = self.classes.setdefault(fqn, ClassInfo(fqn, sf))
            j = m.end()
            if j < end and s[j] == '<':
                j = match_close(s, j, '<', '>') + 1
            k = re.compile(r'\s*(?:(?:private|protected|internal|public)\s+)?(?:@\w+\s+)*(?:constructor\s*)?').match(s, j)
            j = k.end()
            if j < end and s[j] == '(':
                close = match_close(s, j, '(', ')')
                for p in re.finditer(r'\b(val|var)\s+(\w+)\s*:\s*', s[j + 1:close]):
                    ci.props[p.group(2)] = kotlin_type_text(s[j + 1:close], p.end())
                j = close + 1
            k = re.compile(r'\s*:\s*([^{\n]*)').match(s, j)
            if k and s[j:k.end()].strip().startswith(':'):
                ci.supers = [re.sub(r'\(.*', '', t).strip() for t in re.split(r',(?![^<]*>)', k.group(1))]
                j = k.end()
            b = re.compile(r'\s*(?:where[^{]*)?\{').match(s, j)
            if not b:
                i = j
                continue
            bo = b.end() - 1                                   # the body: members are read at depth 1 only
            bc = match_close(s, bo)
            depth, p = 0, bo + 1
            body_top = []
            seg = bo + 1
            while p < bc:
                if s[p] == '{':
                    if depth == 0:
                        body_top.append((seg, p))
                    depth += 1
                elif s[p] == '}':
                    depth -= 1
                    if depth == 0:
                        seg = p + 1
                p += 1
            body_top.append((seg, bc))
            for a, z in body_top:
                part = s[a:z]
                for pm in re.finditer(r'\b(val|var)\s+(\w+)\s*(:\s*)?', part):
                    name = pm.group(2)
                    if name in ci.props:
                        continue
                    if pm.group(3):
                        ci.props[name] = kotlin_type_text(part, pm.end())
                    else:
                        lit = re.match(r'\s*=\s*("|\d+L\b|\d+\.\d+|\d+|true|false)', part[pm.end():])
                        if lit:
                            v = lit.group(1)
                            ci.props[name] = ('String' if v == '"' else 'Long' if v.endswith('L') else
                                              'Double' if '.' in v else 'Boolean' if v in ('true', 'false') else 'Int')
                for fm in re.finditer(r'\bfun\s+(?:<[^>]*>\s*)?(\w+)\s*\(', part):
                    close = match_close(part, fm.end() - 1, '(', ')')
                    t = re.match(r'\s*:\s*', part[close + 1:])
                    ci.funs.setdefault(fm.group(1), kotlin_type_text(part, close + 1 + t.end()) if t else 'Unit')
            self.read_kotlin(sf, s, fqn, bo + 1, bc)          # nested classes and companion objects
            i = bc + 1

    def read_java(self, sf):
        s = sf.code
        for m in re.finditer(r'\b(?:class|interface)\s+(\w+)[^{]*?(?:extends\s+([\w.<>]+))?[^{]*\{', s):
            fqn = sf.package + '.' + m.group(1)
            ci = self.classes.setdefault(fqn, ClassInfo(fqn, sf))
            if m.group(2):
                ci.supers = [m.group(2)]
            for g in re.finditer(r'\bpublic\s+(?:final\s+)?([\w.<>\[\], ?]+?)\s+(get|is)(\w+)\s*\(\s*\)', s):
                name = g.group(3)[0].lower() + g.group(3)[1:]
                ci.props.setdefault(name, ('java', g.group(1), g.group(2) + g.group(3) + '()'))
            for g in re.finditer(r'\bpublic\s+(?:final\s+)?([\w.<>\[\], ?]+?)\s+(\w+)\s*\(', s):
                ci.funs.setdefault(g.group(2), ('java', g.group(1)))
            break

    def read_adapters(self, sf, filename):
        s = sf.code
        for m in re.finditer(r'@BindingAdapter\s*\(', s):
            close = match_close(s, m.end() - 1, '(', ')')
            args = sf.src[m.end():close]
            attrs = re.findall(r'"([^"]+)"', args)
            require_all = not re.search(r'requireAll\s*=\s*false', args)
            fm = re.compile(r'(?:\s*@\w+(?:\([^)]*\))?)*\s*(?:(?:public|internal)\s+)?fun\s+(?:([\w.?]+)\.)?(\w+)\s*\(')\
                .match(s, close + 1)
            if not fm:
                continue
            pclose = match_close(s, fm.end() - 1, '(', ')')
            params = [kotlin_type_text(p, p.index(':') + 1) for p in split_top(s[fm.end():pclose]) if ':' in p]
            if fm.group(1):                               # an extension function: the receiver is the view
                params.insert(0, fm.group(1))
            owner = self.adapter_owner(sf, filename, m.start())
            self.adapters.append((attrs, require_all, owner + '.' + fm.group(2), params, sf))

    def adapter_owner(self, sf, filename, pos):
        """Class that holds the function: FileKt for top-level funs, the object (or companion's outer class)."""
        s = sf.code
        depth_owner = None
        for m in re.finditer(r'\b(?:(companion)\s+)?object(?:\s+(\w+))?\s*(?::[^{]*)?\{|\bclass\s+(\w+)[^{]*\{', s[:pos]):
            close = match_close(s, m.end() - 1)
            if close > pos:
                depth_owner = m
        if depth_owner is None:
            jvm = re.search(r'@file:JvmName\("(\w+)"\)', sf.src)
            return (sf.package + '.' if sf.package else '') + (jvm.group(1) if jvm else filename[:-3] + 'Kt')
        if depth_owner.group(1):                        # companion object: static on the outer class
            outer = [m for m in re.finditer(r'\bclass\s+(\w+)', s[:depth_owner.start()])][-1].group(1)
            return sf.package + '.' + outer
        return sf.package + '.' + (depth_owner.group(2) or depth_owner.group(3))

    # -- type resolution
    def resolve(self, text, sf):
        """Java type of a Kotlin (or Java) type text as written in sf."""
        text = text.strip()
        nullable = text.endswith('?')
        t = text.rstrip('?').strip()
        if t.startswith('('):
            return 'java.lang.Object'
        base = raw(t)
        if sf.kotlin and base in KOTLIN_TYPES:
            j = KOTLIN_TYPES[base]
            return boxed(j) if nullable and j != 'void' else j
        if base in BOX or base == 'void':
            return base
        if base in JAVA_LANG:
            return 'java.lang.' + base
        head, _, rest = base.partition('.')
        if head in sf.imports:
            return sf.imports[head] + ('.' + rest if rest else '')
        if self.classes.get(sf.package + '.' + base) or (sf.package and sf.package + '.' + head in self.classes):
            return sf.package + '.' + base
        for star in sf.star_imports:
            if star + '.' + base in self.classes:
                return star + '.' + base
        if '.' in base and base.split('.')[0][:1].islower():
            return base                                    # already qualified
        return base

    def available(self, jtype):
        """Whether the classes a Java type names are compiled now (app classes: defined in a file in the build)."""
        for name in re.findall(r'[\w.]+', jtype):
            if name.startswith(PKG + '.') and not name.startswith((PKG + '.R.', BIND_PKG + '.')) and name != PKG + '.BR':
                ci = self.class_of(name)
                if ci is None or not ci.in_build:
                    return False
        return True

    def distance(self, sub, sup):
        """How many steps up from view class sub to sup (None when sup is not a super class)."""
        steps, t = 0, sub
        while t:
            if t == sup:
                return steps
            ci = self.class_of(t) if t.startswith(PKG) else None
            t = self.resolve(ci.supers[0], ci.sf) if ci and ci.supers else VIEW_SUPER.get(t)
            steps += 1
        return None

    def class_of(self, fqn):
        ci = self.classes.get(raw(fqn))
        if ci is None:                                     # nested class named Outer.Inner from another file
            for k, v in self.classes.items():
                if k.endswith('.' + raw(fqn)):
                    return v
        return ci

    def member(self, fqn, name, want_fun=False, seen=None):
        """(java accessor, java type) of property or function `name` of class fqn, searching super classes."""
        if (fqn, name) in LIBRARY_PROPS and not want_fun:
            return LIBRARY_PROPS[(fqn, name)]
        ci = self.class_of(fqn)
        if ci is None:
            return None
        seen = seen or set()
        seen.add(ci.fqn)
        table = ci.funs if want_fun else ci.props
        if not want_fun and name not in table:
            for prefix in ('get', 'is'):
                f = (name if prefix == 'is' and re.match(r'is[A-Z]', name) else prefix + name[0].upper() + name[1:])
                if f in ci.funs:
                    r = self.member(fqn, f, True)
                    return (r[0] + '()', r[1])
        if name in table:
            t = table[name]
            if isinstance(t, tuple):                                         # Java getter / method
                return (t[2] if len(t) > 2 else name, self.resolve(t[1], ci.sf))
            if want_fun:
                return (name, self.resolve(t, ci.sf))
            getter = name if re.match(r'is[A-Z]', name) else 'get' + name[0].upper() + name[1:]
            return (getter + '()', self.resolve(t, ci.sf))
        for sup in ci.supers:
            sfqn = self.resolve(sup, ci.sf)
            if sfqn not in seen:
                r = self.member(sfqn, name, want_fun, seen)
                if r:
                    return r
        return None


def split_top(s):
    parts, depth, cur = [], 0, ''
    for c in s:
        if c in '<([':
            depth += 1
        elif c in '>)]':
            depth -= 1
        if c == ',' and depth == 0:
            parts.append(cur); cur = ''
        else:
            cur += c
    if cur.strip():
        parts.append(cur)
    return parts


# ---------------------------------------------------------------------------------------------------------
# Binding expressions: parser and null-safe code generation
# ---------------------------------------------------------------------------------------------------------

TOKEN = re.compile(r'\s*(?:(\d+\.\d+[fFdD]?|\d+[lLfF]?)|(`[^`]*`|\'[^\']*\'|"[^"]*")|(@\w+/\w+)|([A-Za-z_]\w*)'
                   r'|(\?\?|==|!=|<=|>=|&&|\|\||[-+*/%!?:.,()<>]))')


def tokenize(s):
    toks, i = [], 0
    s = s.strip()
    while i < len(s):
        m = TOKEN.match(s, i)
        if not m or m.end() == i:
            fail('cannot read expression at %r' % s[i:])
        kinds = ['num', 'str', 'res', 'id', 'op']
        for k, g in zip(kinds, m.groups()):
            if g is not None:
                toks.append((k, g))
        i = m.end()
    return toks + [('end', '')]


class Parser:
    PREC = [('??',), ('||',), ('&&',), ('==', '!='), ('<', '>', '<=', '>='), ('+', '-'), ('*', '/', '%')]

    def __init__(self, text):
        self.t, self.i = tokenize(text), 0

    def peek(self):
        return self.t[self.i]

    def take(self, v=None):
        tok = self.t[self.i]
        if v is not None and tok[1] != v:
            fail('expected %r, got %r' % (v, tok[1]))
        self.i += 1
        return tok

    def parse(self):
        e = self.ternary()
        if self.peek()[0] != 'end':
            fail('unexpected %r' % self.peek()[1])
        return e

    def ternary(self):
        c = self.binary(0)
        if self.peek()[1] == '?':
            self.take()
            a = self.ternary()
            self.take(':')
            return ('?:', c, a, self.ternary())
        return c

    def binary(self, level):
        if level == len(self.PREC):
            return self.unary()
        e = self.binary(level + 1)
        while self.peek()[0] == 'op' and self.peek()[1] in self.PREC[level]:
            op = self.take()[1]
            e = (op, e, self.binary(level + 1))
        return e

    def unary(self):
        if self.peek()[1] in ('!', '-'):
            op = self.take()[1]
            return ('neg' if op == '-' else '!', self.unary())
        return self.postfix()

    def postfix(self):
        e = self.primary()
        while self.peek()[1] == '.':
            self.take()
            name = self.take()[1]
            if self.peek()[1] == '(':
                e = ('call', e, name, self.args())
            else:
                e = ('.', e, name)
        return e

    def args(self):
        self.take('(')
        out = []
        while self.peek()[1] != ')':
            out.append(self.ternary())
            if self.peek()[1] == ',':
                self.take()
        self.take(')')
        return out

    def primary(self):
        k, v = self.take()
        if k == 'num':
            return ('lit', v, 'double' if '.' in v and not v[-1] in 'fF' else 'float' if v[-1] in 'fF' else
                    'long' if v[-1] in 'lL' else 'int')
        if k == 'str':
            return ('lit', '"' + v[1:-1].replace('\\', '\\\\').replace('"', '\\"') + '"', 'java.lang.String')
        if k == 'res':
            return ('res', v[1:], self.args() if self.peek()[1] == '(' else [])
        if k == 'id':
            if v in ('true', 'false'):
                return ('lit', v, 'boolean')
            if v == 'null':
                return ('lit', 'null', 'null')
            return ('id', v)
        if v == '(':
            e = self.ternary()
            self.take(')')
            return e
        fail('unexpected %r' % v)


class ExprCompiler:
    """Turns an expression tree into Java statements (null-safe reads into temporaries) and a value."""

    def __init__(self, gen, view_ref):
        self.gen, self.view = gen, view_ref
        self.stmts = []

    def temp(self, jtype, hint):
        return self.gen.temp(jtype, hint)

    def unbox(self, code, t):
        if t in UNBOX:
            return 'androidx.databinding.ViewDataBinding.safeUnbox(%s)' % code, UNBOX[t]
        return code, t

    def as_bool(self, node):
        code, t = self.compile(node)
        code, t = self.unbox(code, t)
        if t != 'boolean':
            fail('%s is not a boolean (%s)' % (self.gen.expr_text, t))
        return code

    def compile(self, node):
        kind = node[0]
        if kind == 'lit':
            return node[1], node[2]
        if kind == 'id':
            name = node[1]
            if name in self.gen.variables:
                return name, self.gen.variables[name]
            if name == 'context':                        # the implicit variable: the root view's context
                return 'getRoot().getContext()', 'android.content.Context'
            fail('unknown variable %r in %s' % (name, self.gen.expr_text))
        if kind == '.' and node[1][0] == '.' and node[1][1] == ('id', 'R'):     # R.drawable.x: a resource id
            return '%s.%s.%s' % (R, node[1][2], node[2]), 'int'
        if kind == '.':
            if node[1][0] == 'id' and node[1][1] not in self.gen.variables:
                cls = self.gen.imports.get(node[1][1], node[1][1])
                if raw(cls).split('.')[-1] == 'View' and node[2] in VIEW_CONSTANTS:
                    return 'android.view.View.' + node[2], 'int'
                return self.gen.index.resolve(cls, self.gen.dummy_sf) + '.' + node[2], 'int'
            return self.read(node[1], node[2], None)
        if kind == 'call':
            return self.read(node[1], node[2], node[3])
        if kind == 'res':
            return self.resource(node[1], node[2])
        if kind == '!':
            return '!' + self.paren(self.as_bool(node[1])), 'boolean'
        if kind == 'neg':
            code, t = self.unbox(*self.compile(node[1]))
            return '-' + self.paren(code), t
        if kind == '?:':
            cond = self.as_bool(node[1])
            a, ta = self.compile(node[2])
            b, tb = self.compile(node[3])
            t = self.unify(ta, tb)
            if t in BOX.keys():
                a, b = self.unbox(a, ta)[0], self.unbox(b, tb)[0]
            v = self.temp(t, 'value')
            self.stmts.append('%s = (%s) ? (%s) : (%s);' % (v, cond, a, b))
            return v, t
        op = kind
        if op == '??':
            a, ta = self.compile(node[1])
            b, tb = self.compile(node[2])
            t = self.unify(boxed(ta), boxed(tb))
            v = self.temp(t, 'value')
            self.stmts.append('%s = (%s) != (null) ? (%s) : (%s);' % (v, a, a, b))
            return v, t
        if op in ('&&', '||'):
            return '%s %s %s' % (self.paren(self.as_bool(node[1])), op, self.paren(self.as_bool(node[2]))), 'boolean'
        a, ta = self.compile(node[1])
        b, tb = self.compile(node[2])
        if op in ('==', '!='):
            if 'null' in (ta, tb) or unboxed(ta) not in NUMERIC | {'boolean'} or unboxed(tb) not in NUMERIC | {'boolean'}:
                if 'null' in (ta, tb):
                    return '(%s) %s (%s)' % (a, op, b), 'boolean'
                return '%sjava.util.Objects.equals(%s, %s)' % ('!' if op == '!=' else '', a, b), 'boolean'
            a, b = self.unbox(a, ta)[0], self.unbox(b, tb)[0]
            return '(%s) %s (%s)' % (a, op, b), 'boolean'
        if op == '+' and (ta in ('java.lang.String', 'java.lang.CharSequence') or
                          tb in ('java.lang.String', 'java.lang.CharSequence')):
            return '(%s) + (%s)' % (a, b), 'java.lang.String'
        a, ta = self.unbox(a, ta)
        b, tb = self.unbox(b, tb)
        if op in ('<', '>', '<=', '>='):
            return '(%s) %s (%s)' % (a, op, b), 'boolean'
        order = ['int', 'long', 'float', 'double']
        t = max(ta, tb, key=lambda x: order.index(x) if x in order else 0)
        return '(%s) %s (%s)' % (a, op, b), t

    @staticmethod
    def paren(code):
        return code if re.match(r'^[\w.]+(\(\))?$', code) else '(' + code + ')'

    @staticmethod
    def unify(ta, tb):
        if ta == tb:
            return ta
        if ta == 'null':
            return boxed(tb)
        if tb == 'null':
            return boxed(ta)
        if unboxed(ta) == unboxed(tb):
            return unboxed(ta)
        if {ta, tb} <= {'java.lang.String', 'java.lang.CharSequence'}:
            return 'java.lang.CharSequence'
        return 'java.lang.Object'

    def read(self, target, name, args):
        obj, t = self.compile(target)
        if t in BOX.keys() or t == 'null':
            fail('cannot read %s of %s in %s' % (name, t, self.gen.expr_text))
        m = self.gen.index.member(raw(t), name, want_fun=args is not None)
        if m is None and not self.gen.index.available(t):
            raise Skip('%s is not in the build yet' % t)
        if m is None:
            fail('no %s %r on %s (expression %s)' % ('function' if args is not None else 'property', name, t,
                                                       self.gen.expr_text))
        acc, jt = m
        if not self.gen.index.available(jt):
            raise Skip('%s is not in the build yet' % jt)
        if args is not None:
            acc = '%s(%s)' % (name if acc == name else acc.split('(')[0], ', '.join(self.compile(a)[0] for a in args))
        if jt == 'void':
            fail('%s returns nothing' % name)
        prefix = target[2] if target[0] in ('.', 'call') else target[1] if target[0] == 'id' else ''
        v = self.temp(jt, prefix + name[0].upper() + name[1:])
        self.stmts.append('if (%s != null) {\n    %s = %s.%s;\n}' % (obj, v, obj, acc))
        return v, jt

    def resource(self, ref, args):
        rtype, name = ref.split('/')
        rid = '%s.%s.%s' % (R, rtype, name)
        if rtype == 'string':
            extra = ''.join(', ' + self.compile(a)[0] for a in args)
            return '%s.getResources().getString(%s%s)' % (self.view, rid, extra), 'java.lang.String'
        if rtype == 'color':
            return 'getColorFromResource(%s, %s)' % (self.view, rid), 'int'
        if rtype == 'drawable':
            return 'getDrawableFromResource(%s, %s)' % (self.view, rid), 'android.graphics.drawable.Drawable'
        if rtype == 'dimen':
            return '%s.getResources().getDimension(%s)' % (self.view, rid), 'float'
        if rtype in ('integer', 'bool'):
            return ('%s.getResources().get%s(%s)' % (self.view, 'Integer' if rtype == 'integer' else 'Boolean', rid),
                    'int' if rtype == 'integer' else 'boolean')
        fail('unsupported resource @%s' % ref)

    def variables_used(self, node, out):
        if node[0] == 'id' and node[1] in self.gen.variables:
            out.add(node[1])
        for child in node[1:]:
            if isinstance(child, tuple):
                self.variables_used(child, out)
            elif isinstance(child, list):
                for c in child:
                    self.variables_used(c, out)
        return out


# ---------------------------------------------------------------------------------------------------------
# Layouts
# ---------------------------------------------------------------------------------------------------------

class View:
    def __init__(self, el, layout):
        self.el = el
        self.tag = el.tagName
        self.id = None
        vid = el.getAttribute('android:id')
        if vid:
            self.id = vid.split('/')[-1]
        self.exprs = [(a.name, a.value.strip()) for a in el.attributes.values()
                      if a.value.strip().startswith(('@{', '@={'))]
        self.include = None
        if self.tag == 'include':
            self.include = el.getAttribute('layout').split('/')[-1]
        self.index = None
        self.bound = False
        self.field = None
        self.parent = None

    def java_type(self, layouts):
        if self.include:
            if self.include in layouts:
                return BIND_PKG + '.' + binding_class(self.include)
            return 'android.view.View'
        if self.tag == 'fragment':
            return 'android.view.View'
        if '.' in self.tag:
            return self.tag
        return VIEW_PKGS.get(self.tag, 'android.widget') + '.' + self.tag


class Layout:
    def __init__(self, name, path):
        self.name, self.path = name, path
        self.doc = minidom.parse(path)
        top = self.doc.documentElement
        self.variables = []        # (name, java type)
        self.imports = {}
        elems = [c for c in top.childNodes if c.nodeType == c.ELEMENT_NODE]
        data = [e for e in elems if e.tagName == 'data']
        for d in data:
            for v in d.getElementsByTagName('import'):
                t = v.getAttribute('type')
                self.imports[v.getAttribute('alias') or t.split('.')[-1]] = t
        for d in data:
            for v in d.getElementsByTagName('variable'):
                self.variables.append((v.getAttribute('name'), self.java_type(v.getAttribute('type'))))
        roots = [e for e in elems if e.tagName != 'data']
        if len(roots) != 1:
            fail('%s: <layout> must hold one root view' % name)
        self.root_el = roots[0]
        self.xmlns = [(a.name, a.value) for a in top.attributes.values() if a.name.startswith('xmlns')]
        self.views = []
        self.walk(self.root_el, None)

    def java_type(self, t):
        t = t.replace('&lt;', '<').replace('&gt;', '>')
        base = raw(t)
        if base in self.imports:
            return self.imports[base] + t[len(base):]
        if base in BOX or base in UNBOX:
            return t
        if base in JAVA_LANG:
            return 'java.lang.' + t
        if base in ('List', 'Map', 'ArrayList', 'HashMap', 'Set'):
            return 'java.util.' + t
        return t

    def walk(self, el, parent):
        v = View(el, self)
        v.parent = parent
        self.views.append(v)
        for c in el.childNodes:
            if c.nodeType == c.ELEMENT_NODE:
                self.walk(c, v)

    def number(self, layouts):
        """Indexes as the layout compiler gives them: root 0, bound views in document order, binding includes,
        then the other views with ids; field names from the ids (a repeated name gets a number)."""
        root = self.views[0]
        root.index = 0
        binc = [v for v in self.views if v.include in layouts]
        for v in binc:
            if v.parent is None:
                fail('%s: an include cannot be the root' % self.name)
        needs_tag = {id(v.parent) for v in binc}
        n = 1
        for v in self.views[1:]:
            v.bound = v.include is None and bool(v.exprs or id(v) in needs_tag)
            if v.bound:
                v.index, n = n, n + 1
        for v in binc:
            v.index, n = n, n + 1
        for v in self.views[1:]:
            if v.index is None and v.id:
                v.index, n = n, n + 1
        self.count = n
        used = set()
        for v in self.views:
            if v.id:
                f = camel(v.id)
                k = 1
                while f + ('' if k == 1 else str(k - 1)) in used:
                    k += 1
                v.field = f + ('' if k == 1 else str(k - 1))
                used.add(v.field)
        self.fields = sorted([v for v in self.views if v.field], key=lambda v: v.field)

    def stripped_xml(self):
        """The layout as aapt reads it."""
        root = self.root_el
        for name, value in self.xmlns:
            if not root.getAttribute(name):
                root.setAttribute(name, value)
        for v in self.views:
            for a, _ in v.exprs:
                v.el.removeAttribute(a)
            if v.index == 0:
                v.el.setAttribute('android:tag', 'layout/%s_0' % self.name)
            elif v.bound:
                v.el.setAttribute('android:tag', 'binding_%d' % v.index)
        return '<?xml version="1.0" encoding="utf-8"?>\n' + root.toxml() + '\n'


# ---------------------------------------------------------------------------------------------------------
# Java output
# ---------------------------------------------------------------------------------------------------------

class Generator:
    def __init__(self, layout, layouts, index, br):
        self.l, self.layouts, self.index, self.br = layout, layouts, index, br
        self.cls = binding_class(layout.name)
        # a variable whose class is not compiled yet is typed Object until its file comes into the build
        self.variables = {n: t if index.available(t) else 'java.lang.Object' for n, t in layout.variables}
        self.unavailable = {n for n, t in layout.variables if not index.available(t)}
        self.var_list = [(n, self.variables[n]) for n, _ in layout.variables]
        self.imports = layout.imports
        self.dummy_sf = SourceFile('x.java', 'package %s;\n%s' % (PKG, ''.join(
            'import %s;\n' % t for t in layout.imports.values())))
        self.temps = []
        self.tempnames = set(self.variables) | {'dirtyFlags'}
        for name, _ in layout.variables:
            if name not in br:
                fail('%s: variable %s has no BR id in the module mapper' % (layout.name, name))

    def temp(self, jtype, hint):
        base = camel(re.sub(r'\W', '_', hint)) or 'value'
        name, k = base, 1
        while name in self.tempnames:
            k += 1
            name = '%s%d' % (base, k)
        self.tempnames.add(name)
        self.temps.append((jtype, name))
        return name

    def view_ref(self, v):
        return 'this.' + v.field if v.field else 'mboundView%d' % v.index

    def vtype(self, v):
        t = v.java_type(self.layouts)
        return t if self.index.available(t) else 'android.view.View'


    # -- the abstract class
    def abstract(self):
        l, cls = self.l, self.cls
        out = ['package %s;' % BIND_PKG, '',
               'import android.view.LayoutInflater;', 'import android.view.View;', 'import android.view.ViewGroup;',
               'import androidx.annotation.NonNull;', 'import androidx.annotation.Nullable;',
               'import androidx.databinding.Bindable;', 'import androidx.databinding.DataBindingUtil;',
               'import androidx.databinding.ViewDataBinding;', '',
               'public abstract class %s extends ViewDataBinding {' % cls]
        for v in l.fields:
            out += ['  @NonNull', '  public final %s %s;' % (self.vtype(v), v.field), '']
        for name, t in self.var_list:
            out += ['  @Bindable', '  protected %s m%s;' % (t, name[0].upper() + name[1:]), '']
        params = ''.join(',\n      %s %s' % (self.vtype(v), v.field) for v in l.fields)
        out += ['  protected %s(Object _bindingComponent, View _root, int _localFieldCount%s) {' % (cls, params),
                '    super(_bindingComponent, _root, _localFieldCount);']
        for v in l.fields:
            out.append('    this.%s = %s;' % (v.field, v.field))
            if v.include in self.layouts:
                out.append('    setContainedBinding(this.%s);' % v.field)
        out += ['  }', '']
        for name, t in self.var_list:
            cap = name[0].upper() + name[1:]
            ann = '' if t in BOX else '@Nullable '
            out += ['  public abstract void set%s(%s%s %s);' % (cap, ann, t, name), '',
                    '  %spublic %s get%s() {' % ('' if t in BOX else '@Nullable\n  ', t, cap),
                    '    return m%s;' % cap, '  }', '']
        lay = '%s.layout.%s' % (R, l.name)
        out += ['  @NonNull',
                '  public static %s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,' % cls,
                '      boolean attachToRoot) {',
                '    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());', '  }', '',
                '  @NonNull', '  @Deprecated',
                '  public static %s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,' % cls,
                '      boolean attachToRoot, @Nullable Object component) {',
                '    return ViewDataBinding.<%s>inflateInternal(inflater, %s, root, attachToRoot, component);' % (cls, lay),
                '  }', '',
                '  @NonNull', '  public static %s inflate(@NonNull LayoutInflater inflater) {' % cls,
                '    return inflate(inflater, DataBindingUtil.getDefaultComponent());', '  }', '',
                '  @NonNull', '  @Deprecated',
                '  public static %s inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {' % cls,
                '    return ViewDataBinding.<%s>inflateInternal(inflater, %s, null, false, component);' % (cls, lay),
                '  }', '',
                '  @NonNull', '  public static %s bind(@NonNull View view) {' % cls,
                '    return bind(view, DataBindingUtil.getDefaultComponent());', '  }', '',
                '  @NonNull', '  @Deprecated',
                '  public static %s bind(@NonNull View view, @Nullable Object component) {' % cls,
                '    return (%s)bind(component, view, %s);' % (cls, lay), '  }', '}', '']
        return '\n'.join(out)

    # -- the implementation
    def impl(self):
        l, cls = self.l, self.cls
        includes = [v for v in l.views if v.include in self.layouts]
        with_ids = [v for v in l.views[1:] if v.index is not None and v.include is None and not v.bound]
        bound = [v for v in l.views if v.index == 0 or v.bound]
        nvars = len(self.var_list)
        all_bit = 1 << nvars
        bits = {name: 1 << i for i, (name, _) in enumerate(self.var_list)}
        out = ['package %s;' % BIND_PKG, '', 'import androidx.annotation.NonNull;',
               'import androidx.annotation.Nullable;', '',
               'public class %sImpl extends %s {' % (cls, cls), '',
               '    @Nullable', '    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;',
               '    @Nullable', '    private static final android.util.SparseIntArray sViewsWithIds;', '    static {']
        if includes:
            out.append('        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(%d);' % l.count)
            parents = []
            for v in includes:
                if v.parent not in parents:
                    parents.append(v.parent)
            for p in parents:
                inc = [v for v in includes if v.parent is p]
                out += ['        sIncludes.setIncludes(%d,' % p.index,
                        '            new String[] {%s},' % ', '.join('"%s"' % v.include for v in inc),
                        '            new int[] {%s},' % ', '.join(str(v.index) for v in inc),
                        '            new int[] {%s});' % ', '.join('%s.layout.%s' % (R, v.include) for v in inc)]
        else:
            out.append('        sIncludes = null;')
        if with_ids:
            out.append('        sViewsWithIds = new android.util.SparseIntArray();')
            out += ['        sViewsWithIds.put(%s.id.%s, %d);' % (R, v.id, v.index) for v in with_ids]
        else:
            out.append('        sViewsWithIds = null;')
        out += ['    }', '    // views']
        for v in bound:
            if not v.field:
                out += ['    @NonNull', '    private final %s mboundView%d;' % (self.vtype(v), v.index)]
        out += ['    // dirty flag', '    private long mDirtyFlags = 0xffffffffffffffffL;', '',
                '    public %sImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {' % cls,
                '        this(bindingComponent, root, mapBindings(bindingComponent, root, %d, sIncludes, sViewsWithIds));' % l.count,
                '    }',
                '    private %sImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {' % cls,
                '        super(bindingComponent, root, 0']
        out += ['            , (%s) bindings[%d]' % (self.vtype(v), v.index) for v in l.fields]
        out.append('            );')
        for v in sorted(bound, key=lambda v: v.field or 'mboundView%d' % v.index):
            if v.field:
                out.append('        this.%s.setTag(null);' % v.field)
            else:
                out += ['        this.mboundView%d = (%s) bindings[%d];' % (v.index, self.vtype(v), v.index),
                        '        this.mboundView%d.setTag(null);' % v.index]
        out += ['        setRootTag(root);', '        invalidateAll();', '    }', '',
                '    @Override', '    public void invalidateAll() {', '        synchronized(this) {',
                '                mDirtyFlags = 0x%xL;' % all_bit, '        }']
        out += ['        %s.invalidateAll();' % v.field for v in includes]
        out += ['        requestRebind();', '    }', '', '    @Override', '    public boolean hasPendingBindings() {',
                '        synchronized(this) {', '            if (mDirtyFlags != 0) {', '                return true;',
                '            }', '        }']
        for v in includes:
            out += ['        if (%s.hasPendingBindings()) {' % v.field, '            return true;', '        }']
        out += ['        return false;', '    }', '', '    @Override',
                '    public boolean setVariable(int variableId, @Nullable Object variable)  {',
                '        boolean variableSet = true;']
        first = True
        for name, t in self.var_list:
            cap = name[0].upper() + name[1:]
            out += ['        %sif (%s.BR.%s == variableId) {' % ('' if first else 'else ', PKG, name),
                    '            set%s((%s) variable);' % (cap, boxed(raw(t))), '        }']
            first = False
        out += (['        else {', '            variableSet = false;', '        }'] if self.var_list else
                ['        variableSet = false;'])
        out += ['            return variableSet;', '    }', '']
        for name, t in self.var_list:
            cap = name[0].upper() + name[1:]
            ann = '' if t in BOX else '@Nullable '
            out += ['    public void set%s(%s%s %s) {' % (cap, ann, t, cap),
                    '        this.m%s = %s;' % (cap, cap), '        synchronized(this) {',
                    '            mDirtyFlags |= 0x%xL;' % bits[name], '        }',
                    '        notifyPropertyChanged(%s.BR.%s);' % (PKG, name), '        super.requestRebind();', '    }', '']
        if includes:
            out += ['    @Override', '    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {',
                    '        super.setLifecycleOwner(lifecycleOwner);']
            out += ['        %s.setLifecycleOwner(lifecycleOwner);' % v.field for v in includes]
            out += ['    }', '']
        out += ['    @Override', '    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {',
                '        return false;', '    }', '']
        blocks = self.bindings(l, bits, all_bit)
        out += ['    @Override', '    protected void executeBindings() {', '        long dirtyFlags = 0;',
                '        synchronized(this) {', '            dirtyFlags = mDirtyFlags;', '            mDirtyFlags = 0;',
                '        }']
        for name, t in self.var_list:
            out.append('        %s %s = m%s;' % (t, name, name[0].upper() + name[1:]))
        for t, n in self.temps:
            out.append('        %s %s = %s;' % (t, n, DEFAULT.get(t, 'null')))
        for mask, text, stmts in blocks:
            out += ['', '        // %s' % text, '        if ((dirtyFlags & 0x%xL) != 0) {' % mask]
            out += ['            ' + line for s in stmts for line in s.split('\n')]
            out.append('        }')
        out += ['        executeBindingsOn(%s);' % v.field for v in includes]
        out += ['    }', '', '    /* flag mapping']
        out += ['        flag %d (0x%xL): %s' % (i, 1 << i, n) for i, (n, _) in enumerate(self.var_list)]
        out += ['        flag %d (0x%xL): null (invalidate all)' % (nvars, all_bit), '    flag mapping end*/', '}', '']
        return '\n'.join(out)

    def bindings(self, l, bits, all_bit):
        """One block per bound attribute (or per binding adapter call): compute, then set."""
        blocks = []
        for v in l.views:
            if v.exprs and v.include in self.layouts:        # variables handed to an included binding
                for attr, text in v.exprs:
                    name = attr.split(':')[-1]
                    stmts, used = [], set()
                    try:
                        code, t = self.expression(text, 'getRoot()', stmts, used)
                    except Skip as e:
                        blocks.append((all_bit, '%s %s' % (v.field, attr), ['// left out: %s' % e]))
                        continue
                    stmts.append('this.%s.set%s(%s);' % (v.field, name[0].upper() + name[1:], code))
                    blocks.append((self.mask(used, bits, all_bit), '%s %s="%s"' % (v.field, attr, text), stmts))
            if not v.exprs or v.include:
                continue
            ref, vt = self.view_ref(v), self.vtype(v)
            pending = dict(v.exprs)
            for attrs, require_all, call, params, sf in self.adapters_for(v, vt):
                names = [a if a.startswith('android:') else 'app:' + a.split(':')[-1] for a in attrs]
                local = {('android:' if k.startswith('android:') else 'app:') + k.split(':')[-1]: k for k in pending}
                have = [a for a in names if a in local]
                if not have or (require_all and len(have) != len(names)) or len(params) != len(attrs) + 1:
                    continue
                stmts, args, guards, used = [], [], [], set()
                texts = [pending.pop(local[a]) for a in have]
                try:
                    for key, p in zip(names, params[1:]):
                        jt = self.index.resolve(p, sf)
                        if key in local:
                            code, t = self.expression(texts[have.index(key)], ref, stmts, used)
                            if jt in BOX and t in UNBOX:
                                code = 'androidx.databinding.ViewDataBinding.safeUnbox(%s)' % code
                            elif not p.strip().endswith('?') and jt not in BOX and t not in BOX:
                                guards.append(code)        # a Kotlin non-null parameter: no call with null
                        else:
                            code = DEFAULT.get(jt, 'null')
                        args.append(code)
                except Skip as e:
                    blocks.append((all_bit, '%s: %s' % (ref, call), ['// left out: %s' % e]))
                    continue
                call_s = '%s(%s, %s);' % (call, ref, ', '.join(args))
                if guards:
                    call_s = 'if (%s) {\n    %s\n}' % (' && '.join('%s != null' % g for g in guards), call_s)
                blocks.append((self.mask(used, bits, all_bit), '%s: %s' % (ref, call), stmts + [call_s]))
            for attr, text in pending.items():
                stmts, used = [], set()
                note = '%s %s="%s"' % (ref, attr, text.replace('*/', ''))
                try:
                    code, t = self.expression(text, ref, stmts, used)
                except Skip as e:
                    blocks.append((all_bit, note, ['// left out: %s' % e]))
                    continue
                setter = self.setter(attr, ref, vt, code, t)
                stmts = stmts + [setter] if setter else ['// no binding adapter for %s in the build' % attr]
                blocks.append((self.mask(used, bits, all_bit), note, stmts))
        return blocks

    def adapters_for(self, v, vt):
        """Binding adapters that take this view: most attributes first, then the closest view class."""
        fits = []
        for a in self.index.adapters:
            d = self.index.distance(vt, self.index.resolve(a[3][0], a[4])) if a[3] else None
            if d is not None:
                fits.append((-len(a[0]), d, a))
        return [a for _, _, a in sorted(fits, key=lambda f: f[:2])]

    @staticmethod
    def mask(used, bits, all_bit):
        m = all_bit
        for u in used:
            m |= bits[u]
        return m

    def expression(self, text, ref, stmts, used):
        if text.startswith('@={'):
            fail('%s: two-way binding %s is not supported' % (self.l.name, text))
        self.expr_text = text
        tree = Parser(text[2:-1]).parse()
        c = ExprCompiler(self, ref)
        c.variables_used(tree, used)
        late = used & self.unavailable
        if late:
            raise Skip('the class of %s is not in the build yet' % ', '.join(sorted(late)))
        code, t = c.compile(tree)
        stmts.extend(c.stmts)
        return code, t

    def setter(self, attr, ref, vt, code, t):
        ub = 'androidx.databinding.ViewDataBinding.safeUnbox(%s)' % code if t in UNBOX else code
        a = attr.split(':')[-1] if attr.startswith('android:') else None
        if a in ('text', 'hint'):
            if t not in ('java.lang.String', 'java.lang.CharSequence', 'null'):
                code = 'java.lang.String.valueOf(%s)' % code if t in BOX else \
                    '%s == null ? null : java.lang.String.valueOf(%s)' % (code, code)
            if a == 'text':
                return 'androidx.databinding.adapters.TextViewBindingAdapter.setText(%s, %s);' % (ref, code)
            return '%s.setHint(%s);' % (ref, code)
        if a in ('visibility', 'textColor'):
            return '%s.set%s(%s);' % (ref, 'Visibility' if a == 'visibility' else 'TextColor', ub)
        if a in ('enabled', 'selected', 'alpha'):
            return '%s.set%s(%s);' % (ref, a[0].upper() + a[1:], ub)
        if a == 'checked':
            return 'androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(%s, %s);' % (ref, ub)
        if a == 'src':
            return 'androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(%s, %s);' % (ref, code)
        if a == 'background':
            return 'androidx.databinding.adapters.ViewBindingAdapter.setBackground(%s, %s);' % (ref, code)
        if a == 'onClick':
            return '%s.setOnClickListener(%s);' % (ref, code)
        return None


# ---------------------------------------------------------------------------------------------------------

def main(base):
    os.chdir(base)
    res_out = 'target/generated-res/databinding'
    java_out = 'target/generated-sources/databinding'
    for d in (res_out, java_out):
        shutil.rmtree(d, ignore_errors=True)
    os.makedirs(res_out + '/layout')
    src_root = 'src/main/java'
    excluded = []
    if os.path.exists('left-out.txt'):
        for line in open('left-out.txt'):
            m = re.match(r'src/main/java/(\S+)', line)
            if m:
                excluded.append(m.group(1).rstrip('/'))
    index = Index([src_root, 'stubs'], excluded)
    mapper = open(os.path.join(src_root, PKG.replace('.', '/'), 'DataBinderMapperImpl.java')).read()
    lookup = mapper[mapper.index('class InnerBrLookup'):]
    br = dict((n, int(i)) for i, n in re.findall(r'sKeys\.put\((\d+),\s*"(\w+)"\)', lookup[:lookup.index('}')]))

    def write(rel, text):
        path = os.path.join(java_out, rel)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write(text)

    write(PKG.replace('.', '/') + '/BR.java', 'package %s;\n\npublic class BR {\n%s}\n' % (
        PKG, ''.join('  public static final int %s = %d;\n\n' % (n, i) for n, i in sorted(br.items(), key=lambda x: x[1]))))
    write('androidx/databinding/DataBinderMapperImpl.java',
          'package androidx.databinding;\n\n/** The app-level mapper that DataBindingUtil loads: it merges the module\'s. */\n'
          'public class DataBinderMapperImpl extends MergedDataBinderMapper {\n'
          '  DataBinderMapperImpl() {\n    addMapper(new %s.DataBinderMapperImpl());\n  }\n}\n' % PKG)
    write('androidx/databinding/DataBindingComponent.java',
          'package androidx.databinding;\n\n/** Every binding adapter of the app is static, so the component needs no getters. */\n'
          'public interface DataBindingComponent {\n}\n')

    layout_dir = 'src/main/res/layout'
    layouts = {}
    for f in sorted(os.listdir(layout_dir)) if os.path.isdir(layout_dir) else []:
        if f.endswith('.xml'):
            head = open(os.path.join(layout_dir, f), encoding='utf-8').read(4000)
            if re.search(r'<layout[\s>]', re.sub(r'<!--.*?-->|<\?.*?\?>', '', head, flags=re.S)[:400]):
                layouts[f[:-4]] = os.path.join(layout_dir, f)
    parsed = {}
    for name, path in layouts.items():
        parsed[name] = Layout(name, path)
    for name, l in parsed.items():
        l.number(layouts)
        open(os.path.join(res_out, 'layout', name + '.xml'), 'w').write(l.stripped_xml())
        cls = binding_class(name)
        here = os.path.join(src_root, BIND_PKG.replace('.', '/'))
        gen = Generator(l, layouts, index, br)
        rel = BIND_PKG.replace('.', '/') + '/'
        if os.path.exists(os.path.join(here, cls + '.java')):
            check_committed(l, gen, os.path.join(here, cls + '.java'))
        else:
            write(rel + cls + '.java', gen.abstract())
        if not os.path.exists(os.path.join(here, cls + 'Impl.java')):
            write(rel + cls + 'Impl.java', gen.impl())
    print('databinding-gen: %d binding layouts' % len(parsed))


def check_committed(l, gen, path):
    """A committed abstract binding must take the views this layout gives, in the same order."""
    src = open(path).read()
    m = re.search(r'protected\s+\w+\(Object _bindingComponent, View _root,\s*int _localFieldCount,?(.*?)\)\s*\{', src, re.S)
    have = [p.split()[-1] for p in m.group(1).split(',') if p.strip()]
    want = [v.field for v in l.fields]
    if have != want:
        fail('%s: layout fields %s do not match the committed %s %s' % (l.name, want, os.path.basename(path), have))


if __name__ == '__main__':
    main(sys.argv[1] if len(sys.argv) > 1 else '.')
