package unnamed;

final class AnimationFrame {

	private int type;
	private byte data[];
	private byte[][] rows;
	int indexes[];
	int minIndex;
	int maxIndex;

	public AnimationFrame(int type, byte data[], java.util.Vector indexes, java.util.Vector rows, boolean flag) {
		this.type = type;
		this.data = data;
		fillRows(indexes, rows);
	}

	private void fillRows(java.util.Vector indexes, java.util.Vector rows) {
		this.indexes = new int[indexes.size()];
		this.rows = new byte[this.indexes.length][];
		for (int i = 0; i < this.indexes.length; i++) {
			this.indexes[i] = ((Integer) indexes.elementAt(i)).intValue();
			this.rows[i] = (byte[]) rows.elementAt(i);
		}

		// Entry 0 seeds min and max; a frame with no changed rows keeps both at 0.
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

	public AnimationFrame(int i, byte data[]) {
		type = i;
		this.data = data;
		indexes = new int[0];
	}

	// Resamples another table; steps are 16.16 fixed-point values.
	public AnimationFrame(int type, byte data[], AnimationFrame source, int xStep, int yStep, int width, int height) {
		this.type = type;
		this.data = data;
		if (source.indexes.length == 0) {
			indexes = source.indexes;
			return;
		}

		java.util.Vector in = new java.util.Vector();
		java.util.Vector pa = new java.util.Vector();
		// Both positions start half a step in. With yStep = 0x20000, rows 0, 1, 2 take source
		// rows 1, 3, 5. With xStep = 0x8000, bytes come from source offsets 0, 0, 1, 1, and so on.
		int sourceX = xStep / 2;
		int sourceY = yStep / 2;
		for (int j = 0; j < height; j++) {
			int n = sourceY >> 16;
			int idx = -1;
			for (int k = 0; k < source.indexes.length; k++) {
				if (source.indexes[k] != n) {
					continue;
				}
				idx = k;
				break;
			}

			// A row whose source row is absent is left out, so getRow returns null for it.
			if (idx != -1) {
				byte row[] = new byte[width];
				for (int k = 0; k < width; k++) {
					row[k] = source.rows[idx][sourceX >> 16];
					sourceX += xStep;
				}

				in.addElement(new Integer(j));
				pa.addElement(row);
			}
			sourceY += yStep;
			sourceX = xStep / 2;
		}

		fillRows(in, pa);
	}

	public final int getType() {
		return type;
	}

	static byte[] getData(AnimationFrame frame) {
		return frame.data;
	}

	static byte[] getRow(AnimationFrame frame, int row) {
		// Linear scan: the first match wins, and null means the frame did not change that row.
		for (int i = 0; i < frame.indexes.length; i++) {
			if (frame.indexes[i] == row) {
				return frame.rows[i];
			}
		}

		return null;
	}

}
