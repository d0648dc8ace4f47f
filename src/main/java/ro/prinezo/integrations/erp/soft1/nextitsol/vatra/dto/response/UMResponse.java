/*
 * Wraps a list of UMBean rows together with a success flag and a count. It is built through
 * setters, the all-field constructor or builder(), and unset values default to false, 0 and null.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

import java.util.List;

/**
 * <p>
 * Bean for the Measure Units response.
 * </p>
 *
 */
public class UMResponse {

	boolean success;
	/**
	 * Stored exactly as given and never compared with rows.size(). The lowercase c in totalcount
	 * is repeated in the getter, setter and builder method names.
	 */
	int totalcount;

	List<UMBean> rows;

	public static UMResponseBuilder builder() {
		return new UMResponseBuilder();
	}

	public boolean isSuccess() {
		return this.success;
	}

	public int getTotalcount() {
		return this.totalcount;
	}

	public List<UMBean> getRows() {
		return this.rows;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public void setRows(List<UMBean> rows) {
		this.rows = rows;
	}

	public UMResponse() {
	}

	/**
	 * Stores the rows list by reference, not by copy.
	 */
	public UMResponse(boolean success, int totalcount, List<UMBean> rows) {
		this.success = success;
		this.totalcount = totalcount;
		this.rows = rows;
	}

	public String toString() {
		return "UMResponse(success=" + this.isSuccess() + ", totalcount=" + this.getTotalcount() + ", rows=" + this.getRows() + ")";
	}

	/**
	 * The builder methods have no set prefix and return the builder for chaining. build() can be
	 * called repeatedly, and each result shares the same rows list.
	 */
	public static class UMResponseBuilder {
		private boolean success;
		private int totalcount;
		private List<UMBean> rows;

		UMResponseBuilder() {
		}

		public UMResponseBuilder success(boolean success) {
			this.success = success;
			return this;
		}

		public UMResponseBuilder totalcount(int totalcount) {
			this.totalcount = totalcount;
			return this;
		}

		public UMResponseBuilder rows(List<UMBean> rows) {
			this.rows = rows;
			return this;
		}

		public UMResponse build() {
			return new UMResponse(this.success, this.totalcount, this.rows);
		}

		public String toString() {
			return "UMResponse.UMResponseBuilder(success=" + this.success + ", totalcount=" + this.totalcount + ", rows=" + this.rows + ")";
		}
	}
}
