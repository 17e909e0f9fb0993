/*
 * Serializes a contact-like record as one flat byte span: the inherited Block header, then 39
 * strings in their declared order, then the codec's bytes, then a four-byte gap. getSize predicts
 * the span's length, write fills a caller's array from an offset, and read parses the same layout
 * back into the fields; write and read each return how far the offset moved. The strings carry no
 * tags, so position alone identifies each field, and read must meet exactly the order write
 * produced. toString renders a mail-style address from name, label and part16.
 */
package unnamed;

/**
 * A Block carrying 39 strings (name, nameTail, label, labelTail, part3 to part37) and a
 * DateParser. getSize, write and read must cover the same fields, so a field added or moved has to
 * change all three.
 * Contact fields as PimItemManager uses them: name given name, label family name, part16 e-mail,
 * part3 title, part4 organization, part6 phone, part7 mobile, part8 home, part9 work, part14 fax,
 * part19 url (read from the phone), part36 url (written to the phone), part37 note, part21-25
 * street, city, region, postal code, country, and part26-30 / part31-35 the second and third
 * address in the same order.
 */
public final class StringRecord extends Block {

	public String name;
	/**
	 * The private strings are not used elsewhere in this class; read fills them and write emits
	 * them again, so a record that is read and then written keeps those slots instead of dropping
	 * them and shifting every later field.
	 */
	private String nameTail;
	public String label;
	private String labelTail;
	public String part3;
	public String part4;
	private String part5;
	public String part6;
	public String part7;
	public String part8;
	public String part9;
	private String part10;
	private String part11;
	private String part12;
	private String part13;
	public String part14;
	private String part15;
	public String part16;
	private String part17;
	private String part18;
	public String part19;
	private String part20;
	public String part21;
	public String part22;
	public String part23;
	public String part24;
	public String part25;
	public String part26;
	public String part27;
	public String part28;
	public String part29;
	public String part30;
	public String part31;
	public String part32;
	public String part33;
	public String part34;
	public String part35;
	public String part36;
	public String part37;
	/**
	 * Serialized right after part37 by both write and read, while getSize counts it as a fixed 16
	 * bytes.
	 */
	private DateParser codec;

	/**
	 * Adds up the same pieces write emits, in the same order. The fixed 16 stands where write and
	 * read call the codec, so this total equals write's return value only while the codec's write
	 * advances by 16 bytes. The closing 4 matches the gap that write and read step over at the
	 * end.
	 */
	public final int getSize() {
		return super.getSize() + 16
				+ getStringSize(name)
				+ getStringSize(nameTail)
				+ getStringSize(label)
				+ getStringSize(labelTail)
				+ getStringSize(part3)
				+ getStringSize(part4)
				+ getStringSize(part5)
				+ getStringSize(part6)
				+ getStringSize(part7)
				+ getStringSize(part8)
				+ getStringSize(part9)
				+ getStringSize(part10)
				+ getStringSize(part11)
				+ getStringSize(part12)
				+ getStringSize(part13)
				+ getStringSize(part14)
				+ getStringSize(part15)
				+ getStringSize(part16)
				+ getStringSize(part17)
				+ getStringSize(part18)
				+ getStringSize(part19)
				+ getStringSize(part20)
				+ getStringSize(part21)
				+ getStringSize(part22)
				+ getStringSize(part23)
				+ getStringSize(part24)
				+ getStringSize(part25)
				+ getStringSize(part26)
				+ getStringSize(part27)
				+ getStringSize(part28)
				+ getStringSize(part29)
				+ getStringSize(part30)
				+ getStringSize(part31)
				+ getStringSize(part32)
				+ getStringSize(part33)
				+ getStringSize(part34)
				+ getStringSize(part35)
				+ getStringSize(part36)
				+ getStringSize(part37)
				+ 4;
	}

	/**
	 * Returns the number of bytes consumed, not the end offset: wrote first holds the start and
	 * becomes a difference at the end, so starting at 10 and finishing at 150 returns 140. The
	 * caller must size dst from getSize beforehand, because writeString receives no bound.
	 */
	public final int write(byte dst[], int off) {
		int wrote = off;
		off += super.write(dst, off);
		off += writeString(dst, this.name, off);
		off += writeString(dst, this.nameTail, off);
		off += writeString(dst, this.label, off);
		off += writeString(dst, this.labelTail, off);
		off += writeString(dst, this.part3, off);
		off += writeString(dst, this.part4, off);
		off += writeString(dst, this.part5, off);
		off += writeString(dst, this.part6, off);
		off += writeString(dst, this.part7, off);
		off += writeString(dst, this.part8, off);
		off += writeString(dst, this.part9, off);
		off += writeString(dst, this.part10, off);
		off += writeString(dst, this.part11, off);
		off += writeString(dst, this.part12, off);
		off += writeString(dst, this.part13, off);
		off += writeString(dst, this.part14, off);
		off += writeString(dst, this.part15, off);
		off += writeString(dst, this.part16, off);
		off += writeString(dst, this.part17, off);
		off += writeString(dst, this.part18, off);
		off += writeString(dst, this.part19, off);
		off += writeString(dst, this.part20, off);
		off += writeString(dst, this.part21, off);
		off += writeString(dst, this.part22, off);
		off += writeString(dst, this.part23, off);
		off += writeString(dst, this.part24, off);
		off += writeString(dst, this.part25, off);
		off += writeString(dst, this.part26, off);
		off += writeString(dst, this.part27, off);
		off += writeString(dst, this.part28, off);
		off += writeString(dst, this.part29, off);
		off += writeString(dst, this.part30, off);
		off += writeString(dst, this.part31, off);
		off += writeString(dst, this.part32, off);
		off += writeString(dst, this.part33, off);
		off += writeString(dst, this.part34, off);
		off += writeString(dst, this.part35, off);
		off += writeString(dst, this.part36, off);
		off += writeString(dst, this.part37, off);
		// The codec's bytes go after the last string, at the same point where read calls
		// codec.read.
		off += codec.write(dst, off);
		// Moves past four bytes without storing anything, so those bytes of dst keep whatever they
		// held before; read skips the same four.
		off += 4;
		wrote = off - wrote;
		return wrote;
	}

	/**
	 * Each string is read, and then the offset advances by getStringSize of the value just read,
	 * so the layout holds only if that size matches the bytes readString consumed. size is passed
	 * only to the header and the codec; the string reads take no bound from it.
	 */
	public final int read(byte src[], int size, int off) {
		int read = off;
		off += super.read(src, size, off);
		this.name = readString(src, off);
		off += getStringSize(this.name);
		this.nameTail = readString(src, off);
		off += getStringSize(this.nameTail);
		this.label = readString(src, off);
		off += getStringSize(this.label);
		this.labelTail = readString(src, off);
		off += getStringSize(this.labelTail);
		this.part3 = readString(src, off);
		off += getStringSize(this.part3);
		this.part4 = readString(src, off);
		off += getStringSize(this.part4);
		this.part5 = readString(src, off);
		off += getStringSize(this.part5);
		this.part6 = readString(src, off);
		off += getStringSize(this.part6);
		this.part7 = readString(src, off);
		off += getStringSize(this.part7);
		this.part8 = readString(src, off);
		off += getStringSize(this.part8);
		this.part9 = readString(src, off);
		off += getStringSize(this.part9);
		this.part10 = readString(src, off);
		off += getStringSize(this.part10);
		this.part11 = readString(src, off);
		off += getStringSize(this.part11);
		this.part12 = readString(src, off);
		off += getStringSize(this.part12);
		this.part13 = readString(src, off);
		off += getStringSize(this.part13);
		this.part14 = readString(src, off);
		off += getStringSize(this.part14);
		this.part15 = readString(src, off);
		off += getStringSize(this.part15);
		this.part16 = readString(src, off);
		off += getStringSize(this.part16);
		this.part17 = readString(src, off);
		off += getStringSize(this.part17);
		this.part18 = readString(src, off);
		off += getStringSize(this.part18);
		this.part19 = readString(src, off);
		off += getStringSize(this.part19);
		this.part20 = readString(src, off);
		off += getStringSize(this.part20);
		this.part21 = readString(src, off);
		off += getStringSize(this.part21);
		this.part22 = readString(src, off);
		off += getStringSize(this.part22);
		this.part23 = readString(src, off);
		off += getStringSize(this.part23);
		this.part24 = readString(src, off);
		off += getStringSize(this.part24);
		this.part25 = readString(src, off);
		off += getStringSize(this.part25);
		this.part26 = readString(src, off);
		off += getStringSize(this.part26);
		this.part27 = readString(src, off);
		off += getStringSize(this.part27);
		this.part28 = readString(src, off);
		off += getStringSize(this.part28);
		this.part29 = readString(src, off);
		off += getStringSize(this.part29);
		this.part30 = readString(src, off);
		off += getStringSize(this.part30);
		this.part31 = readString(src, off);
		off += getStringSize(this.part31);
		this.part32 = readString(src, off);
		off += getStringSize(this.part32);
		this.part33 = readString(src, off);
		off += getStringSize(this.part33);
		this.part34 = readString(src, off);
		off += getStringSize(this.part34);
		this.part35 = readString(src, off);
		off += getStringSize(this.part35);
		this.part36 = readString(src, off);
		off += getStringSize(this.part36);
		this.part37 = readString(src, off);
		off += getStringSize(this.part37);
		off += codec.read(src, size, off);
		off += 4;
		// Like write, returns the count consumed from the starting offset, so a caller can step to
		// the next record by adding it.
		read = off - read;
		return read;
	}

	public StringRecord() {
		super(1, 6);
		// Built once here and never replaced, so write and read always have a codec to call.
		codec = new DateParser();
	}

	/**
	 * With name "Ann", label "Lee" and part16 "ann@x", this yields "Ann Lee" in quotes followed by
	 * <ann@x>. With only a name it yields "Ann" in quotes followed by <ann@x>, and with neither it
	 * yields just <ann@x>. A null or empty name or label counts as absent.
	 */
	public final String toString() {
		String prefix = "";
		if (this.name != null && this.name.length() > 0) {
			prefix = '"' + this.name;
		}

		if (this.label != null && this.label.length() > 0) {
			if (prefix.length() > 0) {
				prefix += ' ';
			}
			prefix += this.label;
		}

		if (prefix.length() > 0) {
			prefix += "\" ";
		}
		// part16 is appended with no null check, so string concatenation turns a null address into
		// <null>.
		prefix += '<' + this.part16 + '>';
		return prefix;
	}
}
