/*
 * Unity player activity with no members of its own; all behaviour comes from
 * UnityPlayerNativeActivity.
 */
package com.belrevex.cmmuk.ggplayen;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
