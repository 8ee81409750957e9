package com.garderio.shared.ui.helper

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.core.graphics.ColorUtils
import com.garderio.shared.ui.widget.SafeClickListener

/*
 * Callers use some helpers both as extensions and with the view as first argument. Both forms
 * compile to the same static method, so the plain forms carry a JvmName of their own.
 */

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setVisibleOrGoneOf")
fun setVisibleOrGone(view: View, visible: Boolean) = view.setVisibleOrGone(visible)

fun Array<out View>.setVisibleOrGone(visible: Boolean) = forEach { it.setVisibleOrGone(visible) }

/**
 * Its setter would otherwise compile to setVisibleOrGone(View, boolean) as well.
 */
var View.isVisibleOrGone: Boolean
    get() = visibility == View.VISIBLE
    @JvmName("setIsVisibleOrGone")
    set(value) = setVisibleOrGone(value)

/**
 * An invisible view keeps its place in the layout, unlike a gone one.
 */
fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun Array<out View>.setVisibleOrInvisible(visible: Boolean) = forEach { it.setVisibleOrInvisible(visible) }

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

@JvmName("inflateInto")
fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    parent.inflate(layoutRes, attachToRoot)

/**
 * Ignores clicks that follow an accepted one within a second.
 */
fun View.setSafeOnClickListener(listener: View.OnClickListener) {
    setOnClickListener(SafeClickListener(listener))
}

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setSafeOnClickListener(View.OnClickListener(onSafeClick))
}

@JvmName("setSafeOnClickListenerOf")
fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) = view.setSafeOnClickListener(onSafeClick)

fun View.getDp2px(dp: Int): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun EditText.clearEditText() {
    setText("")
}

/**
 * Compares screen coordinates, so the event may come from any view.
 */
fun isMotionEventInsideView(view: View, event: MotionEvent): Boolean {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val bounds = Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    return bounds.contains(event.rawX.toInt(), event.rawY.toInt())
}

/**
 * Masks the text as a password; the text itself is left as it is.
 */
fun setPasswordVisibleOrInvisible(editText: EditText) {
    editText.transformationMethod = PasswordTransformationMethod.getInstance()
}

/**
 * Tints the background from transparent at the top to [transitionEndColor] once scrolled down by
 * [transitionWaitPixels]; the tint grows in proportion on the way.
 */
fun View.setBackgroundTint(transitionWaitPixels: Int, transitionEndColor: Int, scrollPosition: Point) {
    val ratio = if (scrollPosition.y >= transitionWaitPixels) 1f
    else maxOf(scrollPosition.y, 0).toFloat() / transitionWaitPixels
    backgroundTintList = ColorStateList.valueOf(ColorUtils.blendARGB(Color.TRANSPARENT, transitionEndColor, ratio))
}

@JvmName("setBackgroundTintOf")
fun setBackgroundTint(view: View, transitionWaitPixels: Int, transitionEndColor: Int, scrollPosition: Point) =
    view.setBackgroundTint(transitionWaitPixels, transitionEndColor, scrollPosition)
