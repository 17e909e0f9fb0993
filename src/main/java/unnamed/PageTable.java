package unnamed;

final class PageTable {

	private int type;
	private byte data[];
	private byte[][] pages;
	int indexes[];
	int minIndex;
	int maxIndex;

	public PageTable(int type, byte data[], java.util.Vector indexes, java.util.Vector pages, boolean flag) {
		this.type = type;
		this.data = data;
		fillPages(indexes, pages);
	}

	private void fillPages(java.util.Vector indexes, java.util.Vector pages) {
		this.indexes = new int[indexes.size()];
		this.pages = new byte[this.indexes.length][];
		for (int i = 0; i < this.indexes.length; i++) {
			this.indexes[i] = ((Integer) indexes.elementAt(i)).intValue();
			this.pages[i] = (byte[]) pages.elementAt(i);
		}

		// Entry 0 seeds min and max; a table with no pages keeps both at 0.
		if (this.indexes.length == 0) {
			return;
		}
		minIndex = this.indexes[0];
		maxIndex = this.indexes[0];
		for (int i = 1; i < this.indexes.length; i++) {
			minIndex = Math.min(minIndex, this.indexes[i]);
			maxIndex = Math.max(maxIndex, this.indexes[i]);
		}
	}

	public PageTable(int i, byte data[]) {
		type = i;
		this.data = data;
		indexes = new int[0];
	}

	// Resamples another table; steps are 16.16 fixed-point values.
	public PageTable(int t1, byte d1[], PageTable that, int w1, int s1, int w2, int pagesCount) {
		type = t1;
		data = d1;
		if (that.indexes.length == 0) {
			indexes = that.indexes;
			return;
		}

		java.util.Vector in = new java.util.Vector();
		java.util.Vector pa = new java.util.Vector();
		// Both positions start half a step in. With s1 = 0x20000, pages 0, 1, 2 take source
		// indexes 1, 3, 5. With w1 = 0x8000, bytes come from source offsets 0, 0, 1, 1, and so on.
		int wordSize = w1 / 2;
		int s = s1 / 2;
		for (int j = 0; j < pagesCount; j++) {
			int n = s >> 16;
			int idx = -1;
			for (int k = 0; k < that.indexes.length; k++) {
				if (that.indexes[k] != n) {
					continue;
				}
				idx = k;
				break;
			}

			// A page whose source index is absent is left out, so getPage returns null for it.
			if (idx != -1) {
				byte page[] = new byte[w2];
				for (int k = 0; k < w2; k++) {
					page[k] = that.pages[idx][wordSize >> 16];
					wordSize += w1;
				}

				in.addElement(new Integer(j));
				pa.addElement(page);
			}
			s += s1;
			wordSize = w1 / 2;
		}

		fillPages(in, pa);
	}

	public final int getType() {
		return type;
	}

	static byte[] getData(PageTable pt) {
		return pt.data;
	}

	static byte[] getPage(PageTable pt, int page) {
		// Linear scan: the first match wins, and null means no page has that index.
		for (int i = 0; i < pt.indexes.length; i++) {
			if (pt.indexes[i] == page) {
				return pt.pages[i];
			}
		}

		return null;
	}

}
