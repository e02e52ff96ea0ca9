#!/bin/sh
# android-prep.sh <basedir>            run by exec-maven-plugin in phase initialize, after
#                                      dependency:copy-dependencies copied every AAR to target/aar/
#                                      (runtime scope) and target/aar-test/ (test-only)
# android-prep.sh <basedir> after-kapt run in phase generate-resources (between kapt and kotlinc/javac)
set -eu
cd "$1"
T=target

if [ "${2:-}" = after-kapt ]; then
  # hand-kept copies of Dagger output in the sources win: drop what kapt generated for the same class
  (cd $T/generated-sources/kapt/compile && find . -name '*.java') | while read -r f; do
    if [ -f "$T/main-src/$f" ]; then rm "$T/generated-sources/kapt/compile/$f"; fi
  done
  exit 0
fi
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 0. start from empty class folders: kapt sees target/classes, and a stale Foo_Factory.class there
#    would stop Dagger from generating it again (so no incremental builds)
rm -rf $T/classes $T/test-classes

# 1. unzip each AAR to a folder beside it; their classes: main ones into target/classes,
#    test-only ones into target/test-classes
for pair in aar:classes aar-test:test-classes; do
  src=$T/${pair%%:*}; out=$T/${pair#*:}
  mkdir -p "$out" "$src"
  for a in "$src"/*.aar; do
    if [ -f "$a" ]; then unzip -qo "$a" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "${a%.aar}" 2>/dev/null || true; fi
  done
  for j in "$src"/*/classes.jar "$src"/*/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
done

# 2. aapt (v1) cannot read some AAPT2-era library res: drop format= on redeclared android: attrs
#    inside declare-styleable (constraintlayout), write <id name=x/> as <item type="id" name=x/>
#    (lifecycle 2.3, savedstate 1.1), turn forward @id/ refs in layouts into @+id/ (material)
find "$T"/aar/*/res -path '*/values*/*.xml' -exec sed -i -E -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
  -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' {} +
find "$T"/aar/*/res -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +

#    aapt: app res first (wins), then every AAR's res; R.java for the app, for each AAR package and for the
#    package the committed code also imports R from. The committed androidx.lifecycle.viewmodel.savedstate.R is
#    the one compiled, so aapt does not write it.
res=""; pkgs="com.garlero.unitedproperties"
for d in "$T"/aar/*/; do
  if [ -d "${d}res" ]; then res="$res -S ${d}res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  pkgs="$pkgs $p"
done
pkgs=$(echo $pkgs | tr ' ' '\n' | sort -u | grep -vx -e "$APP_PKG" -e androidx.lifecycle.viewmodel.savedstate | paste -sd: -)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
#    data binding (no Gradle plugin here): databinding-gen.py writes the <layout> files as aapt must read them
#    (data blocks and expressions out, binding tags in) to $T/generated-res/databinding, which goes before
#    src/main/res so its copies win, and the binding classes, BR and the app mapper to
#    $T/generated-sources/databinding
python3 databinding-gen.py .
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S $T/generated-res/databinding -S src/main/res $res \
  -A src/main/assets -I $FRAMEWORK --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_

# 3. the sources compiled: src/main/java less the first-commit files that left-out.txt names (a line is a path,
#    a file or a folder, then why it is out)
rm -rf $T/main-src && cp -r src/main/java $T/main-src
sed -n 's|^src/main/java/\([^ ]*\).*|\1|p' left-out.txt | while read -r f; do rm -rf "$T/main-src/$f"; done

#    kapt's input: those sources minus hand-kept copies of Dagger output (Foo_Factory,
#    Module_ProvideBarFactory, Foo_MembersInjector). Dagger regenerates a @Provides factory even when the class
#    exists ("duplicate class"), so kapt must not see them; after-kapt above then deletes the regenerated twins.
rm -rf $T/kapt-src && cp -r $T/main-src $T/kapt-src
find $T/kapt-src -name '*_*.java' \( -name '*_MembersInjector.java' -o -name '*Factory.java' \) \
  ! -name '*_AssistedFactory.java' -delete

# 4. tell Robolectric where the compiled resources and the manifest are
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
