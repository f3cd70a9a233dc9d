// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_theme_preview (the compiler
// plugin does not run in this Maven build): each property looks its view up by id in the Activity (the view must exist).
package kotlinx.android.synthetic.main.activity_theme_preview

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import com.norsadex.digital.timer.R
import com.norsadex.digital.timer.view.ProgressButton
import vip.frendy.kbanner.KBBanner

/**
 * Looked up on every access, unlike the plugin's per-Activity cache; a missing view throws here
 * rather than giving null.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.toolbarTitle: TextView get() = findViewById<TextView>(R.id.toolbarTitle)!!
val Activity.delete: View get() = findViewById<View>(R.id.delete)!!
val Activity.apply: ProgressButton get() = findViewById<ProgressButton>(R.id.apply)!!
val Activity.banner: KBBanner get() = findViewById<KBBanner>(R.id.banner)!!
val Activity.adBg: View get() = findViewById<View>(R.id.adBg)!!
val Activity.adContent: View get() = findViewById<View>(R.id.adContent)!!
val Activity.closeAd: View get() = findViewById<View>(R.id.closeAd)!!
val Activity.adView: BBaseMaterialViewCompat get() = findViewById<BBaseMaterialViewCompat>(R.id.adView)!!
