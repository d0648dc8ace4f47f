/*
 * Holds one measure unit as three text values, each of which may be filled either under an
 * MTRUNIT_-prefixed field or an unprefixed one (IDUM, UM, ISACTIVE). The prefixed getters return
 * the prefixed field when it is non-null and otherwise its unprefixed partner, so callers get a
 * value from whichever form was filled. Instances come from setters, the all-field constructor or
 * the builder, and UMResponse carries them as its rows list.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

/**
 * <p>
 * Bean for Measure Units
 * </p>
 *
 */
public class UMBean {

	String MTRUNIT_IDUM;
	String MTRUNIT_UM;
	String MTRUNIT_ISACTIVE;

	String IDUM;
	String UM;
	String ISACTIVE;

	/**
	 * Example: MTRUNIT_IDUM null and IDUM set to X gives X. If MTRUNIT_IDUM is non-null, including
	 * an empty string, IDUM is not consulted. The result is null only when both are null.
	 */
	public String getMTRUNIT_IDUM() {
		return MTRUNIT_IDUM != null ? MTRUNIT_IDUM : IDUM;
	}

	public String getMTRUNIT_UM() {
		return MTRUNIT_UM != null ? MTRUNIT_UM : UM;
	}

	/**
	 * ISACTIVE stays a string here. Nothing parses it into a boolean, so whatever text was stored
	 * is returned unchanged.
	 */
	public String getMTRUNIT_ISACTIVE() {
		return MTRUNIT_ISACTIVE != null ? MTRUNIT_ISACTIVE : ISACTIVE;
	}

	public static UMBeanBuilder builder() {
		return new UMBeanBuilder();
	}

	/**
	 * The unprefixed getters return their own field with no fallback.
	 */
	public String getIDUM() {
		return IDUM;
	}

	public String getUM() {
		return UM;
	}

	public String getISACTIVE() {
		return ISACTIVE;
	}

	public void setMTRUNIT_IDUM(String MTRUNIT_IDUM) {
		this.MTRUNIT_IDUM = MTRUNIT_IDUM;
	}

	public void setMTRUNIT_UM(String MTRUNIT_UM) {
		this.MTRUNIT_UM = MTRUNIT_UM;
	}

	public void setMTRUNIT_ISACTIVE(String MTRUNIT_ISACTIVE) {
		this.MTRUNIT_ISACTIVE = MTRUNIT_ISACTIVE;
	}

	public void setIDUM(String IDUM) {
		this.IDUM = IDUM;
	}

	public void setUM(String UM) {
		this.UM = UM;
	}

	public void setISACTIVE(String ISACTIVE) {
		this.ISACTIVE = ISACTIVE;
	}

	public UMBean() {
	}

	public UMBean(String MTRUNIT_IDUM, String MTRUNIT_UM, String MTRUNIT_ISACTIVE, String IDUM, String UM, String ISACTIVE) {
		this.MTRUNIT_IDUM = MTRUNIT_IDUM;
		this.MTRUNIT_UM = MTRUNIT_UM;
		this.MTRUNIT_ISACTIVE = MTRUNIT_ISACTIVE;
		this.IDUM = IDUM;
		this.UM = UM;
		this.ISACTIVE = ISACTIVE;
	}

	/**
	 * The prefixed entries print through their fallback getters, so a value filled only in the
	 * unprefixed field appears twice in the output.
	 */
	public String toString() {
		return "UMBean(MTRUNIT_IDUM=" + this.getMTRUNIT_IDUM() + ", MTRUNIT_UM=" + this.getMTRUNIT_UM() + ", MTRUNIT_ISACTIVE=" + this.getMTRUNIT_ISACTIVE() + ", IDUM=" + this.getIDUM() + ", UM=" + this.getUM() + ", ISACTIVE=" + this.getISACTIVE() + ")";
	}

	/**
	 * Builder methods carry the field names without a set prefix and overwrite on repeat calls. A
	 * pair left unset yields null from the built bean's prefixed getter.
	 */
	public static class UMBeanBuilder {
		private String MTRUNIT_IDUM;
		private String MTRUNIT_UM;
		private String MTRUNIT_ISACTIVE;
		private String IDUM;
		private String UM;
		private String ISACTIVE;

		UMBeanBuilder() {
		}

		public UMBeanBuilder MTRUNIT_IDUM(String MTRUNIT_IDUM) {
			this.MTRUNIT_IDUM = MTRUNIT_IDUM;
			return this;
		}

		public UMBeanBuilder MTRUNIT_UM(String MTRUNIT_UM) {
			this.MTRUNIT_UM = MTRUNIT_UM;
			return this;
		}

		public UMBeanBuilder MTRUNIT_ISACTIVE(String MTRUNIT_ISACTIVE) {
			this.MTRUNIT_ISACTIVE = MTRUNIT_ISACTIVE;
			return this;
		}

		public UMBeanBuilder IDUM(String IDUM) {
			this.IDUM = IDUM;
			return this;
		}

		public UMBeanBuilder UM(String UM) {
			this.UM = UM;
			return this;
		}

		public UMBeanBuilder ISACTIVE(String ISACTIVE) {
			this.ISACTIVE = ISACTIVE;
			return this;
		}

		public UMBean build() {
			return new UMBean(this.MTRUNIT_IDUM, this.MTRUNIT_UM, this.MTRUNIT_ISACTIVE, this.IDUM, this.UM, this.ISACTIVE);
		}

		public String toString() {
			return "UMBean.UMBeanBuilder(MTRUNIT_IDUM=" + this.MTRUNIT_IDUM + ", MTRUNIT_UM=" + this.MTRUNIT_UM + ", MTRUNIT_ISACTIVE=" + this.MTRUNIT_ISACTIVE + ", IDUM=" + this.IDUM + ", UM=" + this.UM + ", ISACTIVE=" + this.ISACTIVE + ")";
		}
	}
}
