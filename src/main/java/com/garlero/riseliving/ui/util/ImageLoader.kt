/*
 * Static helpers that build Glide requests to load remote URLs, local files, content URIs and bare
 * placeholders into ImageViews, a view background, or a bitmap callback. Many of them hide an
 * optional ProgressBar once the request succeeds or fails. Avatar helpers put BaseUtil's base URL
 * in front of a relative path. When that path is empty or the load fails, they draw the symbols
 * text as a coloured bitmap instead. Private builders produce RequestOptions (size override, no
 * animation, placeholder and error) that are installed as default options, and per-call options
 * chained after them add to or override those defaults. Most requests go through App.context, so
 * Glide ties them to the application rather than to an Activity or Fragment lifecycle.
 */
package com.garlero.riseliving.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerDrawable
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.BlurTransformation
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TextDrawable
import com.garlero.riseliving.utils.ViewUtil

import java.io.File

import timber.log.Timber

/**
 * Holds only a companion object, so callers use ImageLoader.loadX(...) without creating an
 * instance.
 */
class ImageLoader {

	companion object {

		/**
		 * Loads an avatar from a relative path joined to the base URL, resized to width by height
		 * (100dp by default) unless isResize is false.
		 */
		fun loadAvatarImage(
			url: String?,
			symbolsName: String?,
			ivAvatar: ImageView?,
			context: Context,
			progressBar: ProgressBar? = null,
			isResize: Boolean = true,
			colour : String? = null,
			height: Int = context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
			width: Int = context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
		) {
			// A null or empty path never reaches Glide. The symbol is drawn at loadAvatarSymbol's
			// own 200dp default size, not this call's width and height.
			if (url.isNullOrEmpty()) {
				loadAvatarSymbol(context, symbolsName, colour, ivAvatar, progressBar)
				return
			}
			// When ivAvatar is null and the URL is present, nothing is loaded and the progress bar
			// is left as it is.
			ivAvatar?.let {
				Glide.with(App.context)
					.setDefaultRequestOptions(getAvatarRequestOptions(width, height, isResize))
					.load("${BaseUtil.getBaseUrl(App.context)}${url}")
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							loadAvatarSymbol(App.context, symbolsName, colour, ivAvatar, progressBar, width, height)
							// Returning true marks the failure as handled, so Glide does not apply
							// the avatarBackground error drawable over the symbol bitmap that was
							// just set.
							return true
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							ivAvatar.visible()
							progressBar?.invisible()
							// False lets Glide set the drawable into ivAvatar itself, after the
							// view has been made visible.
							return false
						}
					})
					.into(ivAvatar)
			}
		}

		/**
		 * Loads a full URL (no base prefix) and sets it as the view's background, capped at the
		 * 720dp by 1280dp dimension sizes. A CustomTarget is used because a background is not an
		 * ImageView target.
		 */
		fun loadBackgroundInView(view: View?, imageUrl: String) {
			Timber.d(" loadBackgroundInView:- $imageUrl")
			Glide.with(App.context).setDefaultRequestOptions(RequestOptions.noTransformation()).load(imageUrl).override(
				App.context.resources.getDimensionPixelSize(R.dimen.dimen_720dp),
				App.context.resources.getDimensionPixelSize(R.dimen.dimen_1280dp)
			).into(object : CustomTarget<Drawable>() {
				// Nothing is removed from the view when Glide clears the request, so the last
				// background stays set.
				override fun onLoadCleared(placeholder: Drawable?) {}

				override fun onResourceReady(
					resource: Drawable,
					transition: Transition<in Drawable>?,
				) {
					// With a null view the request still runs and the result is simply dropped.
					view?.background = resource
				}
			})
		}

		/**
		 * Same flow as loadAvatarImage, but shows an animated shimmer while loading. The request
		 * is bound to the avatar view's own context instead of App.context.
		 */
		fun loadShimmerAvatarImage(
			url: String?,
			symbolsName: String?,
			ivAvatar: ImageView?,
			context: Context,
			progressBar: ProgressBar? = null,
			isResize: Boolean = true,
			colour: String? = null,
			height: Int = context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
			width: Int = context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
			) {
			// Empty paths skip the shimmer setup entirely and go straight to the symbol avatar at
			// its 200dp default size.
			if (url.isNullOrEmpty()) {
				loadAvatarSymbol(context, symbolsName, colour, ivAvatar, progressBar)
				return
			}

			// Create a shimmer effect
			val shimmer = Shimmer.AlphaHighlightBuilder()
				.setDuration(2000)
				.setBaseAlpha(0.7f)
				.setHighlightAlpha(0.6f)
				.setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
				.setAutoStart(true)
				.build()

			// Create a ShimmerDrawable
			val shimmerDrawable = ShimmerDrawable()
			shimmerDrawable.setShimmer(shimmer)

			// These options are applied with apply() after the defaults, so centerCrop and the
			// shimmer placeholder replace the avatarBackground placeholder from
			// getAvatarRequestOptions, while the error drawable still comes from the defaults.
			val requestOptions = RequestOptions()
				.centerCrop()
				.placeholder(shimmerDrawable)

			ivAvatar?.let {
				Glide.with(ivAvatar.context)
					.setDefaultRequestOptions(getAvatarRequestOptions(width, height, isResize))
					.load("${BaseUtil.getBaseUrl(App.context)}${url}")
					.apply(requestOptions)
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							loadAvatarSymbol(App.context, symbolsName, colour, ivAvatar, progressBar, width, height)
							// Unlike loadAvatarImage this returns false, which leaves Glide's own
							// error handling for the target in place after the symbol is drawn.
							return false
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							ivAvatar.visible()
							progressBar?.invisible()
							return false
						}
					})
					.into(ivAvatar)
			}
		}

		/**
		 * Same 720dp by 1280dp cap and no-transformation defaults as loadBackgroundInView, but
		 * Glide writes straight into the ImageView with no listener.
		 */
		fun loadBackgroundImageView(imageView: ImageView, imageUrl: String) {
			Glide.with(App.context)
				.setDefaultRequestOptions(RequestOptions.noTransformation())
				.load(imageUrl)
				.override(
					App.context.resources.getDimensionPixelSize(R.dimen.dimen_720dp),
					App.context.resources.getDimensionPixelSize(R.dimen.dimen_1280dp)
				).into(imageView)
		}

		/**
		 * Loads a full concierge URL with the concierge default image as placeholder and error.
		 * The size override comes from getConciergeRequestOptions only when resize is true.
		 */
		fun loadConciergeImage(imageView: ImageView?, imageUrl: String, progressBarImage: ProgressBar?,
							   width:Int,
								height: Int,
							   resize:Boolean) {
			// The placeholder and error set on the request repeat the ones in the default options;
			// request-level values take precedence, and here they are the same resource.
			imageView?.let {
				Glide.with(App.context)
					.setDefaultRequestOptions(getConciergeRequestOptions(width, height,resize))
					.load(imageUrl)
					.error(R.drawable.concierge_default_image)
					.placeholder(R.drawable.concierge_default_image)
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							// The progress bar is hidden on both outcomes; returning false lets
							// Glide show the error drawable.
							progressBarImage?.gone()
							return false
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							progressBarImage?.gone()
							return false
						}
					})
					.into(imageView)
			}
		}

		/**
		 * Loads the URL at the size Glide picks for the target, with noTransformation defaults.
		 * The optional progress bar is hidden when the request ends either way.
		 */
		fun loadImage(ivImage: ImageView?, imageUrl: String?, progressBar: ProgressBar? = null) {
			ivImage?.let { imageView ->
				Glide.with(App.context).setDefaultRequestOptions(RequestOptions.noTransformation()).load(imageUrl)
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}
					}).into(imageView)
			}
		}

		/**
		 * Loads at exactly width by height with no default options installed, then hides the
		 * progress bar on success or failure.
		 */
		fun loadImageWithResizeAndProgress(
			ivImage: ImageView?,
			imageUrl: String?,
			width: Int,
			height: Int,
			progressBar: ProgressBar?,
		) {
			ivImage?.let { imageView ->
				Glide.with(App.context)
					.load(imageUrl).override(width, height)
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}
					}).into(imageView)
			}
		}

		/**
		 * Fire-and-forget resized load with no placeholder, error drawable or listener.
		 */
		fun loadImageResize(ivImage: ImageView?, imageUrl: String?, width: Int, height: Int) {
			ivImage?.let { imageView ->
				Glide.with(App.context).load(imageUrl).override(width, height) //width, height
					.into(imageView)
			}
		}

		/**
		 * Each call creates a new spinning CircularProgressDrawable from
		 * getDefaultCircularDrawable as the placeholder while the resized image loads.
		 */
		fun loadImageResizeWithCircularPlaceHolder(
			ivImage: ImageView?,
			imageUrl: String?,
			width: Int,
			height: Int,
		) {
			ivImage?.let { imageView ->
				Glide.with(App.context).load(imageUrl).override(width, height) //width, height
					.placeholder(getDefaultCircularDrawable()).into(imageView)
			}
		}

		/**
		 * The same resource serves as placeholder and error, so the view shows it both while
		 * loading and after a failed or null URL.
		 */
		fun loadImageWithPlaceholder(ivImage: ImageView?, imageUrl: String?, placeholder: Int) {
			ivImage?.let { imageView ->
				Glide.with(App.context).setDefaultRequestOptions(RequestOptions.noTransformation()).load(imageUrl)
					.placeholder(placeholder).error(placeholder).into(imageView)
			}
		}

		/**
		 * Resized variant of loadImageWithPlaceholder without the noTransformation defaults.
		 */
		fun loadImageWithResizePlaceholder(
			ivImage: ImageView?,
			imageUrl: String?,
			placeholder: Int,
			width: Int,
			height: Int,
		) {
			ivImage?.let { imageView ->
				Glide.with(App.context).load(imageUrl).placeholder(placeholder)
					.error(placeholder).override(width, height).into(imageView)
			}
		}

		/**
		 * Shows the placeholder while loading and hides the progress bar at the end, but sets no
		 * separate error drawable.
		 */
		fun loadImageWithProgressAndPlaceholder(
			ivImage: ImageView?,
			imageUrl: String?,
			placeholder: Int,
			progressBar: ProgressBar?,
		) {
			ivImage?.let { imageView ->
				Glide.with(App.context)
					.setDefaultRequestOptions(RequestOptions.noTransformation())
					.load(imageUrl).placeholder(placeholder)
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}
					}).into(imageView)
			}
		}

		/**
		 * Caps the image at the 400dp square dimension and uses no_image as both placeholder and
		 * error.
		 */
		fun loadImageWithDefaultSize(
			ivImage: ImageView?,
			imageUrl: String?,
			progressBar: ProgressBar?,
		) {
			ivImage?.let { imageView ->
				Glide.with(App.context)
					.setDefaultRequestOptions(RequestOptions.noTransformation())
					.load(imageUrl).override(App.context.resources.getDimensionPixelSize(R.dimen.dimen_400dp),
						App.context.resources.getDimensionPixelSize(R.dimen.dimen_400dp)) //width, height
					.error(R.drawable.no_image).placeholder(R.drawable.no_image)
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}
					}).into(imageView)
			}
		}

		/**
		 * Uses an empty string as the model so that the view ends up showing the given resource,
		 * which is both placeholder and error drawable.
		 */
		fun loadPlaceholder(imageView: ImageView?, placeholder: Int) {
			imageView?.let { image ->
				Glide.with(App.context).load("").placeholder(placeholder).error(placeholder).into(image)
			}
		}

		/**
		 * The placeholder is only used when no URL is given. For a real URL the resource id 0
		 * leaves the view without a placeholder during the load, and the given resource still
		 * appears on error.
		 */
		fun loadPlaceholderWithResize(
			ivImage: ImageView?,
			placeholder: Int,
			width: Int,
			height: Int,
			imageUrl: String = "",
		) {
			// Example: imageUrl "" gives placeholder(placeholder); imageUrl "a.png" gives
			// placeholder(0) with error(placeholder).
			ivImage?.let { imageView ->
				Glide.with(App.context).load(imageUrl)
					.placeholder(if (imageUrl.isEmpty()) placeholder else 0)
					.error(placeholder).override(width, height).into(imageView)
			}
		}

		/**
		 * Like loadPlaceholderWithResize but always shows the placeholder, and binds the request
		 * to the image view's context.
		 */
		fun loadIconWithPlaceholder(
			ivImage: ImageView?,
			placeholder: Int,
			width: Int,
			height: Int,
			imageUrl: String = "",
		) {
			ivImage?.let { imageView ->
				Glide.with(imageView.context).load(imageUrl)
					.placeholder(placeholder)
					.error(placeholder).override(width, height).into(imageView)
			}
		}

		/**
		 * Profile variant: width and height 0 with isResize false, so getAvatarRequestOptions adds
		 * no size override. Fallbacks use the two-argument loadAvatarSymbol, which always uses the
		 * default avatar colour.
		 */
		fun loadUserProfileImage(
			ivAvatar: ImageView,
			url: String?,
			symbolsName: String,
			progressBar: ProgressBar?,
		) {
			if (url.isNullOrEmpty()) {
				// This path hides the progress bar with gone() and does not change the view's
				// visibility, unlike the success path, which makes it visible.
				loadAvatarSymbol(symbolsName, ivAvatar, progressBar)
			} else {
				Glide.with(App.context)
					.setDefaultRequestOptions(getAvatarRequestOptions(0, 0, false))
					.load("${BaseUtil.getBaseUrl(App.context)}${url}")
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							loadAvatarSymbol(symbolsName, ivAvatar, progressBar)
							return false
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							ivAvatar.visible()
							progressBar?.invisible()
							return false
						}
					})
					.into(ivAvatar)
			}
		}

		/**
		 * Decodes the URL to a Bitmap and hands it to the listener instead of a view. Without
		 * isResize the default CustomTarget size applies, and the decoded image is not
		 * transformed.
		 */
		fun loadBitmapWithListener(imageUrl: String, width: Int, height: Int, isResize: Boolean = false, onBitmapLoadListener: OnBitmapLoadListener) {

			Glide.with(App.context)
				.setDefaultRequestOptions(getRequestOptions(width, height, isResize))
				.asBitmap()
				.load(imageUrl)
				.into(object : CustomTarget<Bitmap>() {
					// The lifecycle and cleared callbacks are left empty because no view or
					// placeholder is involved.
					override fun onLoadStarted(placeholder: Drawable?) {
					}

					override fun onLoadFailed(errorDrawable: Drawable?) {
						// Failures reach the caller only through onBitmapError; no error drawable
						// is produced.
						onBitmapLoadListener.onBitmapError()
					}

					override fun onResourceReady(
						resource: Bitmap,
						transition: Transition<in Bitmap>?,
					) {
						onBitmapLoadListener.onBitmapSuccess(resource)
					}

					override fun onStop() {
					}

					override fun onLoadCleared(placeholder: Drawable?) {
					}

					override fun onStart() {
					}

					override fun onDestroy() {
					}
				})
		}
		/**
		 * Loads a bitmap, runs BlurTransformation with blurRadius, and sets the result directly on
		 * imageView. The progress bar is hidden on both outcomes.
		 */
		fun loadBlurImage(context: Context ,imageUrl: String, width: Int, height: Int, isResize: Boolean = false, imageView: ImageView, progressBar: ProgressBar?, blurRadius: Float) {
			// The blur transform is added on the request after the default options are installed,
			// so it is applied on top of their dontTransform setting.
			Glide.with(App.context)
				.setDefaultRequestOptions(getRequestOptions(width, height, isResize))
				.asBitmap()
				.transform(BlurTransformation(context, blurRadius))
				.load(imageUrl)
				.into(object : CustomTarget<Bitmap>() {
					override fun onLoadStarted(placeholder: Drawable?) {
					}

					override fun onLoadFailed(errorDrawable: Drawable?) {
						progressBar?.invisible()
					}

					override fun onResourceReady(
						resource: Bitmap,
						transition: Transition<in Bitmap>?,
					) {
						progressBar?.invisible()
						imageView.setImageBitmap(resource)
					}

					override fun onStop() {
					}

					override fun onLoadCleared(placeholder: Drawable?) {
					}

					override fun onStart() {
					}

					override fun onDestroy() {
					}
				})
		}

		/**
		 * Loads a header logo with the bundled logo as placeholder and error.
		 */
		fun loadSterlingBayHeaderLogo(
			imageView: ImageView,
			imageUrl: String,
			centerCropRequired: Boolean,
		) {
			Glide.with(App.context)
				.load(imageUrl)
				.placeholder(R.drawable.logo)
				.error(R.drawable.logo)
				.listener(object : RequestListener<Drawable> {
					override fun onLoadFailed(
						e: GlideException?,
						model: Any?,
						target: Target<Drawable>?,
						isFirstResource: Boolean,
					): Boolean {
						return false
					}

					override fun onResourceReady(
						resource: Drawable?,
						model: Any?,
						target: Target<Drawable>?,
						dataSource: DataSource?,
						isFirstResource: Boolean,
					): Boolean {
						// Center crop is applied only once a real image arrives. A false flag
						// leaves whatever scale type the view already has.
						if (centerCropRequired) {
							imageView.scaleType = ImageView.ScaleType.CENTER_CROP
						}
						return false
					}
				})
				.into(imageView)
		}

		/**
		 * Loads an image file from local storage with the avatar options (resized to width by
		 * height), using no_image as placeholder and error.
		 */
		fun loadLocalImage(
			filePath: String?,
			width: Int,
			height: Int,
			imageView: ImageView?,
		) {
			// A null view or path returns at once without touching the view.
			if (imageView == null || filePath == null) return
			try {
				val file = File(filePath)
				// A missing file is skipped silently, so the view keeps its previous content.
				if (file.exists()) {
					Glide.with(App.context)
						.setDefaultRequestOptions(this.getAvatarRequestOptions(width, height, true))
						.load(file)
						.placeholder(R.drawable.no_image)
						.error(R.drawable.no_image)
						.listener(object : RequestListener<Drawable> {
							override fun onLoadFailed(
								e: GlideException?,
								model: Any,
								target: Target<Drawable>,
								isFirstResource: Boolean,
							): Boolean {
								return false
							}

							override fun onResourceReady(
								resource: Drawable?,
								model: Any,
								target: Target<Drawable>,
								dataSource: DataSource,
								isFirstResource: Boolean,
							): Boolean {

								return false
							}
						}).into(imageView)
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		/**
		 * Draws the uppercased symbols as an avatar. It uses ViewUtil's bitmap when that returns
		 * one; otherwise it renders a TextDrawable at width by height (200dp by default) and
		 * stores it in the CacheUtils LRU cache.
		 */
		private fun loadAvatarSymbol(
			context: Context,
			symbolsName: String?,
			color: String? = null,
			ivAvatar: ImageView?,
			progressBar: ProgressBar?,
			height: Int = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
			width: Int = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
		) {
			// A null name returns early, leaving the view and progress bar unchanged.
			if (symbolsName == null) return
			// Uppercasing uses the app locale, so the cache key and drawn text follow that
			// locale's case rules.
			symbolsName.uppercase(LocaleHelper.getAppLocale())?.let {
				// getUserNameBitmap is called twice: once to test for null and again to build the
				// drawable.
				val bitmapDrawable = if (ViewUtil.getUserNameBitmap(context, it) != null) {
					BitmapDrawable(context.resources, ViewUtil.getUserNameBitmap(context, it))
				} else {
					val userColor = if (color != null) {
						 // An unparsable colour string makes Color.parseColor throw
						 // IllegalArgumentException, which is not caught here.
						 Color.parseColor(color)
					} else {
						ContextCompat.getColor(App.context, R.color.avatarBackground)
					}
					val drawable = TextDrawable.builder().buildRect(it, userColor)
					val bitmap = ViewUtil.drawableToBitmap(width, height, drawable)
					val cacheUtils = CacheUtils.getInstance(context)
					// The bitmap is keyed by the uppercased text. For example, "ab" is stored
					// under "AB".
					cacheUtils.lru.put(it, bitmap)
					BitmapDrawable(context.resources, bitmap)
				}
				ivAvatar?.setImageDrawable(bitmapDrawable)
				progressBar?.invisible()
				ivAvatar?.visible()
			}
		}

		/**
		 * Simpler symbol fallback: no cache, no custom colour and no explicit size. It hides the
		 * progress bar with gone() and leaves the avatar's visibility unchanged.
		 */
		private fun loadAvatarSymbol(
			symbols: String,
			ivAvatar: ImageView,
			progressBar: ProgressBar?,
		) {
			val drawable =
				TextDrawable.builder().buildRect(symbols,
					ContextCompat.getColor(App.context, R.color.avatarBackground))
			ivAvatar.setImageDrawable(BitmapDrawable(App.context.resources, ViewUtil.drawableToBitmap(drawable)))
			progressBar?.gone()
		}

		/**
		 * Builds the accent-coloured spinner used as a placeholder by
		 * loadImageResizeWithCircularPlaceHolder.
		 */
		private fun getDefaultCircularDrawable(): CircularProgressDrawable {
			val circularProgressDrawable = CircularProgressDrawable(App.context)
			circularProgressDrawable.strokeWidth = 5f
			circularProgressDrawable.centerRadius = 30f
			// On Android Q and above the tint is a BlendModeColorFilter; older versions use the
			// PorterDuff colour-filter overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				circularProgressDrawable.colorFilter =
					BlendModeColorFilter(
						ContextCompat.getColor(App.context, R.color.colorAccent), BlendMode.SRC_ATOP)
			} else {
				circularProgressDrawable.setColorFilter(
					ContextCompat.getColor(App.context, R.color.colorAccent),
					PorterDuff.Mode.SRC_IN)
			}
			// The spinner is started here, so it already animates when Glide shows it as a
			// placeholder.
			circularProgressDrawable.start()
			return circularProgressDrawable
		}

		/**
		 * Resized load through getRequestOptions with no placeholder. The progress bar is hidden
		 * when the request ends.
		 */
		fun loadResizedImage(
			ivImage: ImageView?,
			imageUrl: String?,
			width: Int,
			height: Int,
			progressBar: ProgressBar? = null,
		) {
			ivImage?.let { imageView ->
				Glide.with(App.context)
					.setDefaultRequestOptions(getRequestOptions(width, height, true))
					.load(imageUrl)
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}
					}).into(imageView)
			}
		}


		/**
		 * Overload that adds an optional placeholder and uses the center-crop option builder.
		 */
		fun loadResizedImage(
			ivImage: ImageView?,
			imageUrl: String?,
			width: Int,
			height: Int,
			placeholder: Int?,
			progressBar: ProgressBar? = null,
		) {
			ivImage?.let { imageView ->
				progressBar?.bringToFront()
				Glide.with(App.context)
					.setDefaultRequestOptions(getCenterCropRequestOptions(width, height, true,placeholder))
					.load(imageUrl)
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}

						override fun onResourceReady(
							resource: Drawable?,
							model: Any?,
							target: Target<Drawable>?,
							dataSource: DataSource?,
							isFirstResource: Boolean,
						): Boolean {
							progressBar?.gone()
							return false
						}
					}).into(imageView)
			}
		}

		/**
		 * Returns new options for avatars: a size override only when isResize is true, no
		 * crossfade animation, and the avatarBackground colour as placeholder and error.
		 */
		private fun getAvatarRequestOptions(
			width: Int,
			height: Int,
			isResize: Boolean,
		): RequestOptions {
			val requestOptions = RequestOptions()
			if (isResize) {
				requestOptions.override(width, height) //width, height
			}
			requestOptions.dontAnimate()
			requestOptions.placeholder(R.color.avatarBackground).error(R.color.avatarBackground)
			return requestOptions
		}

		/**
		 * Concierge options: the size override is added only when resize is true, and
		 * dontTransform is set on every path. Images are therefore not cropped or fitted by Glide.
		 */
		private fun getConciergeRequestOptions(
			width: Int,
			height: Int,
			resize: Boolean
		): RequestOptions {
			val requestOptions = RequestOptions()
			if (resize) {
				requestOptions.override(width, height)
			} else {
				requestOptions.dontTransform()
			}
			requestOptions.dontTransform()
			requestOptions.dontAnimate()
				.placeholder(R.drawable.concierge_default_image)
				.error(R.drawable.concierge_default_image)
			return requestOptions
		}

		/**
		 * Adds a size override only when isResize is true and both sizes are non-zero. For
		 * example, 300 by 0 adds no override, so Glide sizes to the target.
		 */
		private fun getCenterCropRequestOptions(
			width: Int,
			height: Int,
			isResize: Boolean,
			placeHolder: Int? = null
		): RequestOptions {
			val requestOptions = RequestOptions()
			if (isResize && width != 0 && height != 0) {
				requestOptions.override(width, height)
			} else {
				requestOptions.dontTransform()
			}
			requestOptions.centerCrop()
			requestOptions.dontTransform()
			requestOptions.dontAnimate()
			// The placeholder is also used as the error drawable; a null value sets neither.
			placeHolder?.let {
				requestOptions.placeholder(it).error(it)
			}
			return requestOptions
		}

		/**
		 * Same override rule as getConciergeRequestOptions, with an optional shared placeholder
		 * and error resource.
		 */
		private fun getRequestOptions(
			width: Int,
			height: Int,
			isResize: Boolean,
			placeHolder: Int? = null
		): RequestOptions {
			val requestOptions = RequestOptions()
			if (isResize) {
				requestOptions.override(width, height)
			} else {
				requestOptions.dontTransform()
			}
			requestOptions.dontTransform()
			requestOptions.dontAnimate()
			placeHolder?.let {
				requestOptions.placeholder(it).error(it)
			}
			return requestOptions
		}

		/**
		 * Loads a content URI with centerCrop, a 1800 ms shimmer placeholder and the app icon as
		 * error. A null context skips the load entirely.
		 */
		fun loadUriWithGlide(context: Context?, imageView: ImageView, uri: Uri) {
			context?.let { it ->
				val shimmer = Shimmer.AlphaHighlightBuilder()
					.setDuration(1800)
					.setBaseAlpha(0.7f)
					.setHighlightAlpha(0.6f)
					.setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
					.setAutoStart(true)
					.build()

				// Create a ShimmerDrawable
				val shimmerDrawable = ShimmerDrawable()
				shimmerDrawable.setShimmer(shimmer)


				val requestOptions = RequestOptions()
					.centerCrop()
					.placeholder(shimmerDrawable)
					.error(ContextCompat.getDrawable(it, R.drawable.icon))

				// The request is bound to the given context, so Glide follows that context's
				// lifecycle rather than the application's.
				Glide.with(it)
					.load(uri)
					.apply(requestOptions)
					.into(imageView)
			}
		}
	}
}
