package com.daltedex.business.base;

import android.app.Application;

/**
 * Application base of the bbase SDK; the keep-alive daemon it was named for is not part of this
 * build, so it adds nothing to Application.
 */
public class BBaseDaemonApplication extends Application {
}
