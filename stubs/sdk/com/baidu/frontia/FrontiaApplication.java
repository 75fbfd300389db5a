/* Stand-in for the Baidu Frontia SDK's FrontiaApplication (com.baidu.frontia): the Application base
 * class that KyptApplication extends. The real one sets up Frontia services; the stand-in is a plain
 * android.app.Application. */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
