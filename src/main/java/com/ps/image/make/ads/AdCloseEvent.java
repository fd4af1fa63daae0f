/*
 * Empty marker event posted when a full-screen ad closes, fails to load for display, or the prompt
 * is not shown.
 */
package com.ps.image.make.ads;

public class AdCloseEvent {
}
