package com.obralix.admob;

import android.util.Log;
import android.view.Gravity;

class Utils {

  private static final String TAG = "Admob";

  static void log(String format, Object... args) {
    Log.d(TAG, String.format(format, args));
  }

  static void logError(String format, Object... args) {
    Log.e(TAG, String.format(format, args));
  }

  /**
   * Code -1 places the view by its margins from the top left; any other code sets it at the
   * bottom centre.
   */
  static int getLayoutGravityForPositionCode(int positionCode) {
    if (positionCode == -1) {
      return Gravity.TOP | Gravity.LEFT;
    }
    return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
  }
}
