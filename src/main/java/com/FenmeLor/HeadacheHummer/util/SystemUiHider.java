package com.FenmeLor.HeadacheHummer.util;

/**
 * Hides and shows the system UI. HummerActivity only holds a reference of this type.
 */
public class SystemUiHider {
}
