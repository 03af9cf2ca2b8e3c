/*
 * Records one compliance result: a key, whether it passed, a numeric category and the time the
 * object was built. toString renders these with the category name from getIssueType and a
 * formatted date.
 */
package com.jalbenex.android.Database.entities;

import com.jalbenex.android.Helpers.StringsHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class Compliance {


	/**
	 * Stamped with the current wall-clock time in the constructor; setOccurrenceTime can overwrite
	 * it later.
	 */
	private long occurrenceTime;

	public String key;
	public boolean compliant;
	public int type;

	public Compliance(String key, boolean compliant, @ComplianceType int type) {
		this.key = key;
		this.compliant = compliant;
		this.type = type;
		this.occurrenceTime = System.currentTimeMillis();

	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "Key:%s   Compliant:%b   Type:%s   OccurrenceTime:%s ",key, compliant, getIssueType(), StringsHelper.formatDate(occurrenceTime));

	}

	/**
	 * Maps type to its constant's name, so 1 gives NETWORK; any value outside 0 to 2 gives an
	 * empty string.
	 */
	public String getIssueType() {

		String issueType;
		switch (type) {
			case ComplianceType.APPS:
				issueType = "APPS";
				break;

			case ComplianceType.NETWORK:
				issueType = "NETWORK";
				break;

			case ComplianceType.COMPLIANCE:
				issueType = "COMPLIANCE";
				break;

			default:
				issueType = "";
		}


		return issueType;

	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setCompliant(boolean compliant) {
		this.compliant = compliant;
	}

	public void setType(@ComplianceType int type) {
		this.type = type;
	}


	public void setOccurrenceTime(long occurrenceTime) {
		this.occurrenceTime = occurrenceTime;
	}

	public long getOccurrenceTime() {

		return occurrenceTime;
	}

	/**
	 * Source-only int marker for type; nothing checks the value at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ComplianceType {

		public static final int APPS = 0;
		public static final int NETWORK = 1;
		public static final int COMPLIANCE = 2;


	}

}
