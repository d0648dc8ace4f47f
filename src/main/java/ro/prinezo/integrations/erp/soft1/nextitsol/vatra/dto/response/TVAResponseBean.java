/*
 * Holds a VAT rate as three text values, each of which may be filled either under a prefixed field
 * (VAT_VAT, VAT_PROCENT, VAT_NUME) or an unprefixed one (VAT, PROCENT, NUME). The prefixed getters
 * return the prefixed field and fall back to its unprefixed partner when it is null, so a caller
 * can read one accessor whichever form was filled. Instances come from setters, the all-field
 * constructor or the builder, and the fallback is applied only when the getters are read.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

/**
 * <p>
 * Bean for VAT Rate.
 * </p>
 *
 */
public class TVAResponseBean {

	String VAT_VAT;
	String VAT_PROCENT;
	String VAT_NUME;

	String VAT;
	String PROCENT;
	String NUME;

	/**
	 * Example: with VAT_VAT null and VAT set to X, this returns X. Once VAT_VAT is non-null, even
	 * an empty string, VAT is ignored. The result is null only when both are null.
	 */
	public String getVAT_VAT() {
		return VAT_VAT != null ? VAT_VAT : VAT;
	}

	public String getVAT_PROCENT() {
		return VAT_PROCENT != null ? VAT_PROCENT : PROCENT;
	}

	public String getVAT_NUME() {
		return VAT_NUME != null ? VAT_NUME : NUME;
	}

	public static TVAResponseBeanBuilder builder() {
		return new TVAResponseBeanBuilder();
	}

	/**
	 * The unprefixed getters return their own field with no fallback, so getVAT can be null while
	 * getVAT_VAT is not.
	 */
	public String getVAT() {
		return VAT;
	}

	public String getPROCENT() {
		return PROCENT;
	}

	public String getNUME() {
		return NUME;
	}

	public void setVAT_VAT(String VAT_VAT) {
		this.VAT_VAT = VAT_VAT;
	}

	public void setVAT_PROCENT(String VAT_PROCENT) {
		this.VAT_PROCENT = VAT_PROCENT;
	}

	public void setVAT_NUME(String VAT_NUME) {
		this.VAT_NUME = VAT_NUME;
	}

	public void setVAT(String VAT) {
		this.VAT = VAT;
	}

	public void setPROCENT(String PROCENT) {
		this.PROCENT = PROCENT;
	}

	public void setNUME(String NUME) {
		this.NUME = NUME;
	}

	public TVAResponseBean() {
	}

	public TVAResponseBean(String VAT_VAT, String VAT_PROCENT, String VAT_NUME, String VAT, String PROCENT, String NUME) {
		this.VAT_VAT = VAT_VAT;
		this.VAT_PROCENT = VAT_PROCENT;
		this.VAT_NUME = VAT_NUME;
		this.VAT = VAT;
		this.PROCENT = PROCENT;
		this.NUME = NUME;
	}

	/**
	 * The prefixed entries print through their fallback getters, so a value can appear twice: with
	 * only VAT set to X the output shows VAT_VAT=X and VAT=X.
	 */
	public String toString() {
		return "TVAResponseBean(VAT_VAT=" + this.getVAT_VAT() + ", VAT_PROCENT=" + this.getVAT_PROCENT() + ", VAT_NUME=" + this.getVAT_NUME() + ", VAT=" + this.getVAT() + ", PROCENT=" + this.getPROCENT() + ", NUME=" + this.getNUME() + ")";
	}

	/**
	 * Builder methods are named after the fields without a set prefix and only store the value.
	 * Leaving both fields of a pair unset makes the built bean's prefixed getter return null.
	 */
	public static class TVAResponseBeanBuilder {
		private String VAT_VAT;
		private String VAT_PROCENT;
		private String VAT_NUME;
		private String VAT;
		private String PROCENT;
		private String NUME;

		TVAResponseBeanBuilder() {
		}

		public TVAResponseBeanBuilder VAT_VAT(String VAT_VAT) {
			this.VAT_VAT = VAT_VAT;
			return this;
		}

		public TVAResponseBeanBuilder VAT_PROCENT(String VAT_PROCENT) {
			this.VAT_PROCENT = VAT_PROCENT;
			return this;
		}

		public TVAResponseBeanBuilder VAT_NUME(String VAT_NUME) {
			this.VAT_NUME = VAT_NUME;
			return this;
		}

		public TVAResponseBeanBuilder VAT(String VAT) {
			this.VAT = VAT;
			return this;
		}

		public TVAResponseBeanBuilder PROCENT(String PROCENT) {
			this.PROCENT = PROCENT;
			return this;
		}

		public TVAResponseBeanBuilder NUME(String NUME) {
			this.NUME = NUME;
			return this;
		}

		public TVAResponseBean build() {
			return new TVAResponseBean(this.VAT_VAT, this.VAT_PROCENT, this.VAT_NUME, this.VAT, this.PROCENT, this.NUME);
		}

		public String toString() {
			return "TVAResponseBean.TVAResponseBeanBuilder(VAT_VAT=" + this.VAT_VAT + ", VAT_PROCENT=" + this.VAT_PROCENT + ", VAT_NUME=" + this.VAT_NUME + ", VAT=" + this.VAT + ", PROCENT=" + this.PROCENT + ", NUME=" + this.NUME + ")";
		}
	}
}
