/*
 * Adds two JSON-only values to the Transport base: the session id and the train's seat classes.
 * Both have @Expose(serialize = false), so Gson reads them but does not write them.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Train extends Transport{
	
	@Expose(serialize = false)
	@SerializedName("session_id")
	private String sessionId;
	
	/**
	 * Returned as-is by the getter, so it is null when the JSON has no "classes" key.
	 */
	@Expose(serialize = false)
	@SerializedName("classes")
	private List<TrainClass> listTrainClasses;

	public List<TrainClass> getListTrainClasses() {
		return listTrainClasses;
	}

	public void setListTrainClasses(List<TrainClass> listTrainClasses) {
		this.listTrainClasses = listTrainClasses;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}	
	
	
}
