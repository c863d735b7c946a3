/*
 * Gives typed access to meeting records in the "meeting" table of the wmf.db database by extending
 * the generic entity DAO. The overrides supply the table, the key column and the lookup condition.
 * The public methods run SQL whose text is fetched by string resource id, binding their arguments
 * by position. MeetingProxy is the caller shown, and it forwards each query and update here.
 */
package org.brirelia.presentation.ui.activities.meeting;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.db.AbstractEntityDAO;

public class MeetingDAO extends AbstractEntityDAO<MeetingVO, Long> {
	@Override
	protected String[] getSearchConditionArguments(Long requestId) {
		return new String[] {requestId.toString()};
	}

	@Override
	protected MeetingVO newInstance() {
		return new MeetingVO();
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {"request_id"};
	}

	@Override
	protected String getDatabaseName() {
		return "wmf.db";
	}

	@Override
	protected String getSearchCondition() {
		return "request_id = ?";
	}

	@Override
	protected String getTableName() {
		return "meeting";
	}



	/**
	 * Binds status first and the id second, so the stored query must list its placeholders in that
	 * order; the returned rows are discarded. For example, requestId 17 and status 2 give the
	 * arguments {"2", "17"}.
	 */
	public void updateMeetingStatus(int requestId, int status) {
		getDataBySqlQuerySafe(getSqlQuery(R.string.update_meeting_status), new String[] {String.valueOf(status), String.valueOf(requestId)});
	}
	public void updateMeetingOwnerGpsStatus(int requestId, int status) {
		getDataBySqlQuerySafe(getSqlQuery(R.string.update_meeting_owner_gps_status), new String[] {String.valueOf(status), String.valueOf(requestId)});
	}
	public void updateMeetingInvitedStatus(int meetingId, int status) {
		getDataBySqlQuerySafe(getSqlQuery(R.string.update_meeting_invited_status), new String[] {String.valueOf(status), String.valueOf(meetingId)});
	}

	/**
	 * With fromEvent set, the event variant of the query runs with eventId as a third argument;
	 * otherwise eventId is ignored and only the date range is bound. The two list methods below
	 * follow the same scheme.
	 */
	public List<MeetingVO> getOwnerMeetingList(long fromDate, long toDate, boolean fromEvent, long eventId) {
		return fromEvent ? getDataBySqlQuerySafe(getSqlQuery(R.string.select_onwer_meeting_by_date_from_event), new String[] {String.valueOf(fromDate), String.valueOf(toDate), String.valueOf(eventId)}) :
				getDataBySqlQuerySafe(getSqlQuery(R.string.select_onwer_meeting_by_date), new String[] {String.valueOf(fromDate), String.valueOf(toDate)});
	}

	public List<MeetingVO> getMeetingList(long fromDate, long toDate, boolean fromEvent, long eventId) {
		return fromEvent ? getDataBySqlQuerySafe(getSqlQuery(R.string.select_other_user_meeting_by_date_from_event), new String[] {String.valueOf(fromDate), String.valueOf(toDate), String.valueOf(eventId)}) :
				getDataBySqlQuerySafe(getSqlQuery(R.string.select_other_user_meeting_by_date), new String[] {String.valueOf(fromDate), String.valueOf(toDate)});
	}
	public List<MeetingVO> getPastMeetingList(long fromDate, long toDate, boolean fromEvent, long eventId) {
		return fromEvent ? getDataBySqlQuerySafe(getSqlQuery(R.string.select_past_meeting_by_date_from_event), new String[] {String.valueOf(fromDate), String.valueOf(toDate), String.valueOf(eventId)}) :
				getDataBySqlQuerySafe(getSqlQuery(R.string.select_past_meeting_by_date), new String[] {String.valueOf(fromDate), String.valueOf(toDate)});
	}


	public List<MeetingVO> getHoldingList(long fromDate, long toDate, boolean fromEvent) {
		return  getDataBySqlQuerySafe(getSqlQuery(R.string.select_holding_meeting_by_date), new String[] {String.valueOf(fromDate), String.valueOf(toDate)});
	}
	/**
	 * Passes the id string through unchanged as the only query argument.
	 */
	public List<MeetingVO> getMeetingById(String meetingId) {
		return getDataBySqlQuerySafe(getSqlQuery(R.string.select_meeting_by_id), new String[] {meetingId});
	}

	public void deleteMeetingByRequesId(long requestId) {
		deleteMeetingDataSafe(requestId);
	}

	public void deleteAllMeetings(){
		deleteAllSafe();
	}
}
