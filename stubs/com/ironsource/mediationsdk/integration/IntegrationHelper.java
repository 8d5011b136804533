// Stand-in for the IronSource mediation SDK: the integration check does nothing here.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
    }
}
