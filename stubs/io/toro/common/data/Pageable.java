// Stand-in for the integration server's page request: which page of how many items.
package io.toro.common.data;

public final class Pageable {

	private final int page;

	private final int size;

	private Pageable(int page, int size) {
		this.page = page;
		this.size = size;
	}

	public static Pageable create(int page, int size) {
		return new Pageable(page, size);
	}

	public int page() {
		return page;
	}

	public int size() {
		return size;
	}
}
