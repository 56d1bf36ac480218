// Stand-in for LeanCloud's AVException (com.avos.avoscloud Android SDK).
package com.avos.avoscloud;

/**
 * This class carries no error code or message, unlike LeanCloud's AVException, which has both.
 */
public class AVException extends Exception {
}
