package com.rentavik.lib.constants;

/**
 * Container for constants used in targeting processing.
 */
public final class TargetingParameter {

	/**
	 * Name of the entry that holds the client's targeting parameters.
	 */
	public static final String KEY = "clientTargetingParams";

	/**
	 * Key whose value is compared with REJECT_USER_TARGETING_YES.
	 */
	public static final String REJECT_USER_TARGETING = "rejectUserTargeting";

	/**
	 * Same text as Constants.YES.
	 */
	public static final String REJECT_USER_TARGETING_YES = "YES";

	private TargetingParameter() { /* for preventing instantiation */
	}

	/**
	 * Container for constants common for all ad networks.
	 */
	public static class Value {
		
		/**
		 * Values for Key.ADULT_CNTENT, one of three levels.
		 */
		public static final String ADULT_CONTENT_NOT_ALLOWED = "notAllowed";

		public static final String ADULT_CONTENT_ALLOWED = "allowed";
		
		public static final String ADULT_CONTENT_ONLY = "only";
		
		/**
		 * Values for Key.MARTIAL.
		 */
		public static final String MARTIAL_SINGLE = "single";
		
		public static final String MARTIAL_RELATIONSHIP = "relationship";
		
		public static final String MARTIAL_ENGAGED = "engaged";
		
		public static final String MARTIAL_DIVORCED = "divorced";
		
		public static final String MARTIAL_SWINGER = "swinger";

		/**
		 * Values for Key.EDUCATION_TYPE. "none" and "other" are also ethnicity values, so a value
		 * only has meaning together with the key it is paired with.
		 */
		public static final String EDUCATION_NONE = "none";

		public static final String EDUCATION_HIGHSCHOOL = "highschool";

		public static final String EDUCATION_IN_COLLEGE = "inCollege";

		public static final String EDUCATION_SOME_COLLEGE = "someCollege";

		public static final String EDUCATION_ASSOCIATE = "associate";

		public static final String EDUCATION_BACHELOR = "bachelor";

		public static final String EDUCATION_MASTER = "master";

		public static final String EDUCATION_DOCTOR = "doctor";

		public static final String EDUCATION_PROFESSIONAL = "professional";

		public static final String EDUCATION_OTHER = "other";

		/**
		 * Values for Key.ETHNICITY_TYPE. They share "none" and "other" with the education values.
		 */
		public static final String ETHNICITY_NONE = "none";

		public static final String ETHNICITY_WHITE = "white";

		public static final String ETHNICITY_BLACK = "black";

		public static final String ETHNICITY_INDIAN = "indian";

		public static final String ETHNICITY_ASIAN = "asian";

		public static final String ETHNICITY_HISPANIC = "hispanic";

		public static final String ETHNICITY_NATIVE_AMERICAN = "nativeAmerican";

		public static final String ETHNICITY_MIDDLE_EASTERN = "middleEastern";

		public static final String ETHNICITY_PACIFIC_ISLANDER = "pacificIslander";

		public static final String ETHNICITY_MIXED = "mixed";

		public static final String ETHNICITY_OTHER = "other";
		
		/**
		 * Values for Key.GENDER. Jumptap uses single letters instead, see Jumptap.Values.
		 */
		public static final String GENDER_MALE = "male";
		
		public static final String GENDER_FEMALE = "female";
		
		public static final String GENDER_UNKNOWN = "unknown";
	}

	/**
	 * Container for Rentavik constants used for targeting.
	 */
	public static class Key {
		/**
		 * Income of user in USD per year (int).
		 */
		public static final String INCOME = "income";

		/**
		 * Geographic region dependent numbers dependent on the country (int).
		 */
		public static final String AREA_CODE = "areaCode";

		/**
		 * Country in which user is located.
		 */
		public static final String COUNTRY = "country";

		/**
		 * Ethnicity of the user (enum).
		 */
		public static final String ETHNICITY_TYPE = "ethnicityType";

		/**
		 * User's birth date.
		 */
		public static final String DATE_OF_BIRTH = "dateOfBirth";

		/**
		 * Determines whether adult content is allowed or not (enum).
		 */
		public static final String ADULT_CNTENT = "adultContent";

		/**
		 * User's education (enum).
		 */
		public static final String EDUCATION_TYPE = "educationType";

		/**
		 * User's gender (enum).
		 */
		public static final String GENDER = "gender";

		/**
		 * User's marital status (enum).
		 */
		public static final String MARTIAL = "martial";

		/**
		 * User's postal code.
		 */
		public static final String POSTAL_CODE = "postalCode";

		/**
		 * List of keywords (string[, string...]).
		 */
		public static final String KEY_WORDS = "keyWords";
	}

	/**
	 * AdMob-specific keys and values.
	 */
	public static class Admob {
		
		public static class Keys {

			/**
			 * User birthday parameter.
			 */
			public static final String BIRTHDAY = "birthday";

			/**
			 * Gender of the user.
			 */
			public static final String GENDER = "gender";
			
			/**
			 * Unique id of testing device.
			 */
			public static final String TEST_DEVICE_ID = "testDeviceId";
			
			/**
			 * Publisher id.
			 */
			public static final String PUB_ID = "pubID";
			
			/**
			 * Suppresses automatic refresh of the banner.
			 */
			public static final String SUPRESS_AUTOREFRESH = "supressAutorefresh";
			
			/**
			 * Type of advertisement: banner or interstitial.
			 */
			public static final String IS_INTERSTITIAL = "isInterstitial";
			
			/**
			 * Advertisement size if this is banner.
			 */
			public static final String AD_SIZE = "adSize";
			
			/**
			 * Same text as Key.KEY_WORDS, so the generic key and the AdMob key cannot be told
			 * apart by name alone.
			 */
			public static final String KEY_WORDS = "keyWords";
			
			public static final String EXTRAS = "extras";
			
		}
		
		/**
		 * AdMob values. Only male is defined here.
		 */
		public static class Values {

			/**
			 * Gender 'male' constant.
			 */
			public static final String MALE_GENDER = "male";
			
		}
		
	}
	
	/**
	 * Container for GreyStripe targeting keys.
	 */
	public static class Greystripe {
		/**
		 * Holds the same "true" text as Amazon.Values.USE_GEO_LOCATION_TRUE.
		 */
		public static class Values {

			/**
			 * Value of USE_GEO_LOCATION parameter.
			 */
			public static final String USE_GEO_LOCATION_TRUE = "true";
			
		}

		/**
		 * Greystripe parameter names. The text matches Amazon.Keys.USE_GEO_LOCATION.
		 */
		public static class Keys {

			/**
			 * Parameter name.
			 */
			public static final String USE_GEO_LOCATION = "useGeoLocation";
			
		}
	}
	
	/**
	 * Container for Amazon banner targeting keys.
	 */
	public static class Amazon {
		/**
		 * Amazon takes an age, not the generic date of birth.
		 */
		public static class Keys {

			/**
			 * User's age.
			 */
			public static final String AGE = "age";
			
			/**
			 * User's gender.
			 */
			public static final String GENDER = "gender";
			
			/**
			 * Specify whether you want to use user's geolocation.
			 * @see Values#USE_GEO_LOCATION_TRUE
			 */
			public static final String USE_GEO_LOCATION = "useGeoLocation";
			
		}
		
		/**
		 * Value expected for Keys.USE_GEO_LOCATION.
		 */
		public static class Values {

			/**
			 * Value of USE_GEO_LOCATION parameter.
			 */
			public static final String USE_GEO_LOCATION_TRUE = "true";
			
		}
	}
	
	/**
	 * Container for InMobi targeting keys.
	 */
	public static class Inmobi {
		
		/**
		 * Several InMobi keys share their text with the generic Key constants (areaCode,
		 * postalCode, country, dateOfBirth, educationType, ethnicityType, income). Gender uses
		 * "genderType", and keywords uses "keywords" rather than "keyWords".
		 */
		public static class Keys {

			public static final String AREA_CODE = "areaCode";
			
			public static final String APP_ID = "appId";
			
			public static final String AGE = "age";
			
			public static final String ID_TYPE = "idType";
			
			public static final String AD_UNIT = "adUnit";
			
			public static final String POSTAL_CODE = "postalCode";
			
			public static final String INTERESTS_KEY = "interests";
			
			public static final String ID_TYPE_VALUE = "idTypeValue";
			
			public static final String GENDER_TYPE = "genderType";
			
			/**
			 * Lower-case "keywords", unlike Key.KEY_WORDS ("keyWords").
			 */
			public static final String KEYWORDS_KEY = "keywords";
			
			public static final String INCOME_KEY = "income";
			
			public static final String DEVICE_ID_MASK = "deviceIdMask";
			
			public static final String COUNTRY = "country";
			
			/**
			 * The string is spelled "locationAllowed". Refer to it through this constant rather
			 * than retyping it.
			 */
			public static final String LOCATION_ALOWED = "locationAllowed";
			
			public static final String DATE_OF_BIRTH = "dateOfBirth";
			
			public static final String EDUCATION_TYPE = "educationType";
			
			public static final String STATE = "state";
			
			public static final String SEARCH_STRING = "searchString";
			
			public static final String ETHNICITY_TYPE = "ethnicityType";
			
			public static final String CITY = "city";
			
		}
	}
	
	/**
	 * Container for Medialets targeting keys.
	 */
	public static class Medialets {
		public static class Keys {
			
			/**
			 * Specify slot name that corresponds to the preconfigured information 
			 * on the website (generated when slot has created). This is required in 
			 * order to track impressions for Medialets.
			 */
			public static final String SLOT_NAME = "slotName";
			
			/**
			 * String value with list of keywords. Keywords must be separated by comma.
			 */
			public static final String SLOT_KEYWORDS = "slotKeywords";
			
			/**
			 * String value with list of blocked keywords. Keywords must be separated by comma.
			 */
			public static final String BLOCKED_KEYWORDS = "blockedKeywords";
			
		}
	}
	
	/**
	 * Jumptap keys and values.
	 */
	public static class Jumptap {
		public static class Keys {
			public static final String AGE = "age";
			public static final String GENDER = "gender";
			public static final String ADULT_CONTENT = "adultContent";
			public static final String COUNTRY = "country";
			public static final String POSTAL_CODE = "postalCode";
			public static final String LANGUAGE = "language";
			public static final String HHI = "hhi";
		}
		
		/**
		 * Jumptap expects single-letter gender codes instead of Value.GENDER_MALE and
		 * Value.GENDER_FEMALE. No code is defined for unknown gender.
		 */
		public static class Values {
			public static final String GENDER_MALE = "m";
			
			public static final String GENDER_FEMALE = "f";
		}
	}
	
	/**
	 * Container for MillennialMedia targeting keys.
	 */
	public static class Millennial {
		/**
		 * Millennial uses "zip" instead of the generic "postalCode", and "education" and
		 * "ethnicity" without the "Type" suffix.
		 */
		public static class Keys {
			/**
			 * Zip code.  E.g. "90210".
			 */
			public static final String ZIP = "zip";
			/**
			 * Current age.  E.g. "22".
			 */
			public static final String AGE = "age";
			/**
			 * Gender type.
			 */
			public static final String GENDER = "gender";
			/**
			 * Android.Location.getLatitude()
			 */
			public static final String LATITUDE = "latitude";
			/**
			 * Android.Location.getLongitude()
			 */
			public static final String LONGITUDE = "longitude";
			/**
			 * Income.
			 */
			public static final String INCOME = "income";
			/**
			 * Politics.
			 */
			public static final String POLITICS = "politics";
			/**
			 * Marital status.
			 */
			public static final String MARTIAL = "martial";
			/**
			* Sexual Orientation.
			*/
			public static final String ORIENTATION = "orientation";
			/**
			* Children.  Specify number of children living with the user.
			*/
			public static final String CHILDREN = "children";
			/**
			* Ethnicity.
			*/
			public static final String ETHNICITY = "ethnicity";
			/**
			* Education.
			*/
			public static final String EDUCATION = "education";
			
			/**
			 * Lower-case "keywords", unlike Key.KEY_WORDS ("keyWords").
			 */
			public static final String KEYWORDS = "keywords";
		}
		
		/**
		 * Each entry either differs from the generic Value text or has no generic counterpart. For
		 * example, "master" becomes "masters", "doctor" becomes "phd", "black" becomes
		 * "afroamerican", and "middleEastern" becomes "middleeastern".
		 */
		public static class Values {
			/**
			 * Education value to pass to MillennialMedia Custom Targeting Object.
			 */
			public static final String EDUCATION_MASTER = "masters";
			/**
			 * Education value to pass to MillennialMedia Custom Targeting Object.
			 */
			public static final String EDUCATION_DOCTOR = "phd";
			/**
			 * Education value to pass to MillennialMedia Custom Targeting Object.
			 */
			public static final String EDUCATION_UNKNOWN = "unknown";
			/**
			 * Ethnicity value to pass to MillennialMedia Custom Targeting Object.
			 */
			public static final String ETHNICITY_BLACK = "afroamerican";
			/**
			 * Ethnicity value to pass to MillennialMedia Custom Targeting Object.
			 */
			public static final String ETHNICITY_MIDDLE_EASTERN = "middleeastern";
			/**
			 * Ethnicity value to pass to MillennialMedia Custom Targeting Object.
			 */
			public static final String ETHNICITY_PACIFIC_ISLANDER = "pacificislander";
			/**
			 * Ethnicity value to pass to MillennialMedia Custom Targeting Object.
			 */
			public static final String ETHNICITY_NATIVE_AMERICAN = "nativeamerican";
		}
		
	}

}
