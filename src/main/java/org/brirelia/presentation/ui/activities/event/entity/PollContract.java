/*
 * Table names and column and JSON keys shared by Poll and its answers, so the ORMLite annotations
 * and Gson names agree.
 */
package org.brirelia.presentation.ui.activities.event.entity;

public class PollContract {

	public static final String BD_NAME = "poll";
	public static final String BD_NAME_POLL_ANSWER = "poll_answer";

	public static final String EVENT_ID = "event_id";

	/**
	 * POLL_ID and POLL_ANSWER_ID are both "id". Each names the key column inside its own table.
	 */
	public static final String POLL_ID = "id";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String IMAGE = "image";
	public static final String SHOW_STATISTIC = "show_statistic";
	public static final String TEMPLATE = "template";
	public static final String MULTIPLE = "multiple";
	public static final String LIKED = "liked";
	public static final String EXPIRED = "expired";
	public static final String TOTAL = "total";

	/**
	 * Same text as BD_NAME_POLL_ANSWER. Poll uses it as the column name and JSON key of its answer
	 * collection.
	 */
	public static final String POLL_ANSWER = "poll_answer";

	public static final String POLL_ANSWER_ID = "id";
	public static final String POLL_ANSWER_NAME = "name";
	public static final String POLL_ANSWER_DESCRIPTION = "description";
	public static final String POLL_ANSWER_IMAGE = "image";
	public static final String POLL_ANSWER_LIKES = "likes";
	public static final String POLL_ANSWER_LIKED = "liked";

	/**
	 * ENUM_IMAGE has the same text as IMAGE, so the two compare equal as strings.
	 */
	public static final String ENUM_SIMPLE = "simple";
	public static final String ENUM_IMAGE = "image";
}
