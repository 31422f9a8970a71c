package com.rentavik.lib.constants;

/**
 * Container for constants denoting string date format patterns. </p>
 * 
 */
public final class DateStringFormat {

	/**
	 * Date format without delimiters like 25072000.
	 */
	public static final String DDMMYYYY = "ddMMyyyy";

	/**
	 * Date format with hyphens like 07-25-2000.
	 */
	public static final String MM_HYPHEN_DD_HYPHEN_YYYY = "MM-dd-yyyy";
	
	/**
	 * Date format with hyphens like 25-07-2000.
	 */
	public static final String DD_HYPHEN_MM_HYPHEN_YYYY = "dd-MM-yyyy";
	
	/**
	 * Date format without delimiters like 20001209.
	 */
	public static final String YYYYMMDD = "yyyyMMdd";

	/**
	 * Date format with slash like 08/28/2000.
	 */
    public static final String MM_SLASH_DD_SLASH_YYYY = "MM/dd/yyyy";
    
	/**
	 * Date format with slash like 28/08/2000.
	 */
    public static final String DD_SLASH_MM_SLASH_YYYY = "dd/MM/yyyy";
	
	/**
	 * Class constructor is private to prevent instantiation.
	 * 
	 */
	private DateStringFormat() {
	}
}
