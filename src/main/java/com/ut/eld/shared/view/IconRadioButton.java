/*
 * A radio button that shows one drawable as its start compound drawable, configured from styled
 * attributes for tint, tint mode, size, padding and gravity. The attribute constructors read these
 * values and, when an icon is present, build it through updateIcon, which wraps, tints, sizes and
 * installs it. With text-start gravity, every measure pass and text change recomputes a horizontal
 * offset so icon and text sit together in the middle, reinstalling the icon only when that offset
 * changes.
 */
package com.ut.eld.shared.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.annotation.StyleableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;

import com.ut.eld.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IconRadioButton extends AppCompatRadioButton {

    private Drawable icon;
    @Px private int iconLeft;
    private ColorStateList iconTint;
    private PorterDuff.Mode iconTintMode = PorterDuff.Mode.SRC_IN;

    @IconGravity
    private int iconGravity;

    @Px
    private int iconSize = 0;
    @Px
    private int iconPadding = 0;


    /**
     * Skips getAttrs, so iconGravity stays 0, matching neither gravity constant, and no icon is
     * shown until setIcon or setIconResource is called.
     */
    public IconRadioButton(Context context){
        super(context);
    }

    public IconRadioButton(Context context, AttributeSet attrs){
        super(context, attrs);
        getAttrs(context, attrs, 0);
    }

    public IconRadioButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        getAttrs(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        updateIconPosition();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateIconPosition();
    }

    /**
     * Indices 0 to 5 are positions in the IconRadioButton styleable array and must stay in step
     * with its declared attributes.
     */
    private void getAttrs(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {

        setWillNotDraw(false);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconRadioButton, defStyleAttr, 0);

        icon = getDrawable(context, a, 1);
        iconPadding = a.getDimensionPixelSize(2,0);

        // An unset attribute reads as -1, which parseTintMode maps to the existing default,
        // SRC_IN.
        iconTintMode = parseTintMode(a.getInt(5, -1), iconTintMode);
        iconTint = getColorStateList(getContext(), a, 4);

        iconGravity = a.getInteger(0, IconGravity.ICON_GRAVITY_START);
        iconSize = a.getDimensionPixelSize(3, 0);

        // Recycle only after every read; the TypedArray cannot be used afterwards.
        a.recycle();

        if (icon != null) {
            updateIcon();
        }

    }

    /**
     * Only acts once a layout exists, since the offset depends on the measured width and the
     * laid-out text width.
     */
    private void updateIconPosition() {
        log("updateIconPosition :: Start, icon " + icon + " iconGravity " + iconGravity + " getLayout " + getLayout());
        if(icon != null && iconGravity == IconGravity.ICON_GRAVITY_TEXT_START && getLayout() != null) {
            Paint textPainter = getPaint();
            String text = getText().toString();
            Layout layout =  getLayout();

            // Measures the transformed text, such as an all-caps form, because that is what is
            // drawn.
            if (getTransformationMethod() != null) {
                text = getTransformationMethod().getTransformation(text, this).toString();
            }

            // Capping at the layout width keeps wrapped or long text from making the free space
            // negative beyond the view's own width.
            int textWidthWithoutPadding = Math.min((int) textPainter.measureText(text), layout.getWidth());

            int adjustedIconSize = iconSize == 0 ? icon.getIntrinsicWidth() : iconSize;

            // Shift the icon so that icon and text together are centered in the view
            int availablePlaceForIcon = getMeasuredWidth() - textWidthWithoutPadding - ViewCompat.getPaddingEnd(this);
            // Example: width 300, text 100 and end padding 10 give 190 free; with icon 24,
            // iconPadding 8 and start padding 10 the offset is (190-24-8-10)/2 = 74.
            int offset0 = (availablePlaceForIcon - adjustedIconSize - iconPadding - ViewCompat.getPaddingStart(this)) / 2;

            // In RTL the start drawable sits on the right, so the shift toward the middle runs in
            // the negative direction.
            if(isLayoutRTL()){
                offset0 = -offset0;
            }
            // Reinstalling only on change avoids resetting the compound drawables on every measure
            // pass.
            if(iconLeft != offset0) {
                iconLeft = offset0;
                updateIcon();
            }
            log("updateIconPosition");
        }
    }

    private boolean isLayoutRTL() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A resource id of 0 clears the icon.
     */
    public void setIconResource(@DrawableRes int iconRes) {
        setIcon(iconRes != 0 ? AppCompatResources.getDrawable(getContext(), iconRes) : null);
    }

    /**
     * Compares by identity, so passing the same instance again does nothing; null removes the
     * start drawable.
     */
    public void setIcon(Drawable icon) {
        if (this.icon != icon) {
            this.icon = icon;
            updateIcon();
        }
    }

    private void updateIcon() {
        if (icon != null) {
            // Mutating the wrapped drawable keeps the tint from reaching other users of the same
            // resource; the field then holds the wrapper, not the passed instance.
            icon = DrawableCompat.wrap(icon).mutate();

            DrawableCompat.setTintList(icon, iconTint);

            if (iconTintMode != null) {
                DrawableCompat.setTintMode(icon, iconTintMode);
            }

            // An iconSize of 0 means the drawable's intrinsic size.
            int width = this.iconSize == 0 ? this.icon.getIntrinsicWidth() : this.iconSize;
            int height = this.iconSize == 0 ? this.icon.getIntrinsicHeight() : this.iconSize;

            this.icon.setBounds(iconLeft ,  0, iconLeft + width, height);

            log("updateIcon");
        }

        // Runs even when icon is null, clearing the start drawable; the relative setter keeps the
        // bounds set above instead of resetting them to intrinsic ones.
        TextViewCompat.setCompoundDrawablesRelative(this, icon, null, null, null);
    }

    /**
     * Resolves resource ids through AppCompatResources first, falling back to the TypedArray for
     * inline values or a failed lookup.
     */
    @Nullable
    public static Drawable getDrawable(Context c, TypedArray a, @StyleableRes int id) {
        if (a.hasValue(id)) {
            int drawableId = a.getResourceId(id, 0);
            if (drawableId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(c, drawableId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        return a.getDrawable(id);
    }

    @Nullable
    public static ColorStateList getColorStateList(Context c, TypedArray a, @StyleableRes int id) {
        if (a.hasValue(id)) {
            int v = a.getResourceId(id, 0);
            if (v != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(c, v);
                if (value != null) {
                    return value;
                }
            }
        }

        // On API 15 and below a plain color value is read directly and wrapped as a single-color
        // state list.
        if (Build.VERSION.SDK_INT <= 15) {
            int v = a.getColor(id, -1);
            if (v != -1) {
                return ColorStateList.valueOf(v);
            }
        }

        return a.getColorStateList(id);
    }

    // Maps the tint mode enum value of the attribute to a PorterDuff mode
    public static PorterDuff.Mode parseTintMode(int tintMode, PorterDuff.Mode defaultValue) {
        // Any other value, including the -1 used for an unset attribute, returns defaultValue.
        switch (tintMode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultValue;
        }
    }

    /**
     * Source-only marker restricting iconGravity to these two int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconGravity {

        int ICON_GRAVITY_START = 1;

        int ICON_GRAVITY_TEXT_START = 2;

    }

    private void log(@NonNull String message){
        Log.d("CenteredButton", message);
    }

}
