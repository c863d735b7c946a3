/*
 * Groups a chain with its trip items, in memory only. The factory builds a chain from a bare id
 * and attaches the list it was given.
 */
package org.brirelia.presentation.ui.event.trip;

import java.util.List;

public class TripVO {

	private ChainsVO chain;
	private List<TripItemVO> listTripItems;

	public ChainsVO getChain() {
		return chain;
	}

	public void setChain(ChainsVO chain) {
		this.chain = chain;
	}

	public List<TripItemVO> getListTripItems() {
		return listTripItems;
	}

	public void setListTripItems(List<TripItemVO> listTripItems) {
		this.listTripItems = listTripItems;
	}

	/**
	 * Replaces any chain already set with a new ChainsVO that holds only this id.
	 */
	public void setChain(long chain_ID) {
		this.chain = new ChainsVO();
		chain.setId(chain_ID);
	}

	/**
	 * The list is stored by reference, so later changes to it show up in the returned trip.
	 */
	public static TripVO createTripItem(long chain_id, List<TripItemVO> listTrip) {
		TripVO vo = new TripVO();
		vo.setChain(chain_id);
		vo.setListTripItems(listTrip);
		return vo;
	}

	@Override
	public String toString() {
		return "TripVO [chain=" + chain + ", listTripItems=" + listTripItems + "]";
	}

}
