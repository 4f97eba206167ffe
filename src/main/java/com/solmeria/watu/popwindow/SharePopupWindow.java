package com.solmeria.watu.popwindow;

import android.widget.PopupWindow;

/**
 * Declared by PicNewDetailInfoActivity and never built: sharing goes through ShareActivity.
 */
public class SharePopupWindow extends PopupWindow {
}
