/*
 * Exposes meeting storage under the fixed name "meeting.proxy" by forwarding calls to a MeetingDAO
 * it creates itself. Most methods pass straight through. The list form of updateMeeting replaces
 * the stored set, and the lookup by request id returns a single meeting or null.
 */
package org.brirelia.presentation.ui.activities.meeting;

import java.util.List;

import org.brirelia.presentation.ui.model.Proxy;
import org.brirelia.presentation.ui.utils.L;

public class MeetingProxy extends Proxy {
	public static final String NAME = "meeting.proxy";
	private MeetingDAO dao;

	public MeetingProxy(){
		super(NAME);
		dao = new MeetingDAO();
	}

	public List<MeetingVO> getAllMeeting() {
		return dao.getAllSafe();
	}

	public void updateMeeting(MeetingVO meeting) {
		L.INSTANCE.d(meeting.toString());
		dao.saveOrUpdateSafe(meeting);
	}

	/**
	 * Deletes every stored meeting before saving the given ones, so after the call the stored
	 * meetings are those in this list; an empty list leaves none.
	 */
	public void updateMeeting(List<MeetingVO> meetings) {
		L.INSTANCE.d("deleteAllMeetings");
		dao.deleteAllMeetings();
		L.INSTANCE.d(meetings.toString());
		dao.saveOrUpdateDataSafe(meetings);
	}


	public void saveMeeting(MeetingVO meeting) {
		L.INSTANCE.d(meeting.toString());
		dao.saveOrUpdateSafe(meeting);
	}

	public void updateMeetingStatus(int requestId, int status) {
		dao.updateMeetingStatus(requestId, status);
	}
	public void updateMeetingOwnerGpsStatus(int requestId, int status) {
		dao.updateMeetingOwnerGpsStatus(requestId, status);
	}
	public void updateMeetingInvitedStatus(int requestId, int status) {
		dao.updateMeetingInvitedStatus(requestId, status);
	}
	public List<MeetingVO> getOwnerMeetingList(long fromDate, long toDate, boolean fromEvent, long eventId) {
		return dao.getOwnerMeetingList(fromDate, toDate, fromEvent, eventId);
	}

	public List<MeetingVO> getMeetingList(long fromDate, long toDate, boolean fromEvent, long eventId) {
		return dao.getMeetingList(fromDate, toDate, fromEvent, eventId);
	}

	public List<MeetingVO> getPastMeetingList(long fromDate, long toDate, boolean fromEvent, long eventId) {
		return dao.getPastMeetingList(fromDate, toDate, fromEvent, eventId);
	}

	public List<MeetingVO> getHoldingMeetingList(long fromDate, long toDate, boolean fromEvent) {
		return  dao.getHoldingList(fromDate, toDate, fromEvent);
	}

	public void deleteMeetingByRequestId(long requestId){
		dao.deleteMeetingByRequesId(requestId);
	}

	/**
	 * Fetches rows through the DAO key lookup, which matches on request_id = ?, and returns the
	 * first row, or null when no row matches.
	 */
	public MeetingVO getMeetingByRequestId(long meetingId){
		List<MeetingVO> meetings = dao.getDataSafe(meetingId);
		if (!meetings.isEmpty()) {
			return meetings.get(0);
		} else {
			return null;
		}
	}

}
