/*
 * Robolectric tests for the library's pieces and the app's data-binding mapper, each run against a
 * freshly set-up plain activity. They cover the text view's default size and fonts, the square
 * video view's measuring, the storage permission helper, file URI paths, and the mapper's
 * dependencies and id lookups.
 */
package com.jalnomex.library

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.util.TypedValue
import android.view.View.MeasureSpec
import com.jalnomex.library.customview.CustomTextView
import com.jalnomex.library.utils.FileUtils
import com.jalnomex.library.utils.Permissions
import ir.jalnomex.videoeditor.SquareVideoView
import ir.jalnomex.videoeditor.fontOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.jalnomex.videoeditor.DataBinderMapperImpl as AppMapper

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun customTextViewUsesNormalSizeOnlyWithoutXmlSizeAndMakesBold() {
        val plain = CustomTextView(activity, Robolectric.buildAttributeSet().build())
        // Without an XML textSize the view takes normal_text_size, within half a pixel, along with
        // the regular font file.
        assertEquals(activity.resources.getDimension(R.dimen.normal_text_size), plain.textSize, 0.5f)
        assertEquals("fonts/IRAN Sans.ttf", fontOf(plain.typeface))

        // An explicit 30px size is kept, and makeBold switches to the bold font file.
        val sized = CustomTextView(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "30px").build())
        assertEquals(30f, sized.textSize, 0.5f)
        sized.makeBold()
        assertEquals("fonts/IRANSans_Bold.ttf", fontOf(sized.typeface))
    }

    @Test
    fun squareVideoViewIsAsTallAsItIsWide() {
        val view = SquareVideoView(activity)
        // Exactly 300 wide and 120 tall still measures 300 tall, so the width wins.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY))
        assertEquals(300, view.measuredHeight)
    }

    @Test
    fun permissionsAskOnlyForWhatIsMissing() {
        // With nothing granted, the helper returns false and asks for three permissions under the
        // caller's code 7.
        assertFalse(Permissions.checkStoragePermission(activity, 7))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(7, request.requestCode)
        assertEquals(3, request.requestedPermissions.size)

        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
        assertTrue(Permissions.checkStoragePermission(activity, 7))
        // Once all three are granted it returns true and makes no new request, since the last
        // request is still the same object.
        assertSame(request, shadowOf(activity).lastRequestedPermission)

        // isPermissionOk with no results counts as granted; one denial makes it false.
        assertTrue(Permissions.isPermissionOk())
        assertFalse(Permissions.isPermissionOk(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
    }

    @Test
    fun fileUtilsGivesPathOfFileUriAndNullForOtherSchemes() {
        assertEquals("/videos/sea.mp4", FileUtils.getPath(activity, Uri.parse("file:///videos/sea.mp4")))
        // A scheme other than file or content yields null.
        assertNull(FileUtils.getPath(activity, Uri.parse("https://example.com/sea.mp4")))
    }

    @Test
    fun dataBinderMapperHandsOnToItsDependencies() {
        val mapper = AppMapper()
        // The app's mapper lists its three dependency mappers in this order, with the library's
        // all-null one in the middle.
        assertEquals(
            listOf(androidx.databinding.library.baseAdapters.DataBinderMapperImpl::class.java, DataBinderMapperImpl::class.java,
                net.vrgsoft.videcrop.DataBinderMapperImpl::class.java),
            mapper.collectDependencies().map { it.javaClass })
        assertEquals(0, mapper.getLayoutId(null))
        // Id 0 maps to "_all", and an unknown id 5 maps to null.
        assertEquals("_all", mapper.convertBrIdToString(0))
        assertNull(mapper.convertBrIdToString(5))
    }
}
