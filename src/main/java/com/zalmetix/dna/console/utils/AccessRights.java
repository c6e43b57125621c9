package com.zalmetix.dna.console.utils;

/**
 * Rights the DNA server grants the operator's session. Each is one bit of the rights mask.
 */
public enum AccessRights
{
	ACCESS_USER_DATA(1);

	private int value;

	private AccessRights(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}
}
