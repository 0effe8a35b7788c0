/*
 * Inherits all behavior from the support library FileProvider and adds no members.
 */
package com.torrilin.my8.util;

import android.support.v4.content.FileProvider;

public class FileNewProvider extends FileProvider {

}
