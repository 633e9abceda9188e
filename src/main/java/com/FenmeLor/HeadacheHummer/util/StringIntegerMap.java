/*
 * Immutable pairing of display text with an int; equality is identity, since equals and hashCode
 * are not overridden.
 */
package com.FenmeLor.HeadacheHummer.util;

/**
 * A label and its int value. A spinner shows the label, through toString().
 */
public class StringIntegerMap {
	private final String label;
	private final int value;

	public StringIntegerMap(String _label, int _value) {
		label = _label;
		value = _value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return label;
	}
}
