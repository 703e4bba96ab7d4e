package com.velreren.ads;

/**
 * Summary of one ad slot of the last ad answer: its index in the answer and its length (s).
 */
public final class AdSlot {
	/**
	 * Both values are fixed at construction. id is the slot's position in the answer's list.
	 */
	private final int id;
	private final int duration;

	public AdSlot(int id, int duration) {
		this.id = id;
		this.duration = duration;
	}

	public int getId() {
		return id;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return "AdSlot(id=" + id + ", duration=" + duration + ")";
	}
}
