/*
 * Holds the result of an article search by barcode: a success flag, a count, the raw rows as
 * string-keyed maps, the same kind of results as ArticleResponseBean objects, and the eanBarcode
 * string. An instance is made in one of three ways: the no-argument constructor followed by
 * setters, the all-field constructor, or builder(), whose build() hands the collected values to
 * that constructor. Fields left unset keep Java defaults: false, 0 and null.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.QBS;

import java.util.List;
import java.util.Map;

import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.ArticleResponseBean;

/**
 * <p>
 * Bean for the response of the request for found articles based on a barcode search.
 * </p>
 *
 */
public class ArticleResponseQBS {

	boolean success;
	int totalCount;

	/**
	 * rows and data are independent. Nothing here fills one from the other or checks that either
	 * list's size matches totalCount.
	 */
	List<Map<String, String>> rows;
	List<ArticleResponseBean> data;

	String eanBarcode;

	public static ArticleResponseQBSBuilder builder() {
		return new ArticleResponseQBSBuilder();
	}

	public boolean isSuccess() {
		return this.success;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public List<Map<String, String>> getRows() {
		return this.rows;
	}

	public List<ArticleResponseBean> getData() {
		return this.data;
	}

	public String getEanBarcode() {
		return this.eanBarcode;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setRows(List<Map<String, String>> rows) {
		this.rows = rows;
	}

	public void setData(List<ArticleResponseBean> data) {
		this.data = data;
	}

	public void setEanBarcode(String eanBarcode) {
		this.eanBarcode = eanBarcode;
	}

	public ArticleResponseQBS() {
	}

	/**
	 * The lists are stored by reference, not copied, so later changes a caller makes to them show
	 * through getRows and getData.
	 */
	public ArticleResponseQBS(boolean success, int totalCount, List<Map<String, String>> rows, List<ArticleResponseBean> data, String eanBarcode) {
		this.success = success;
		this.totalCount = totalCount;
		this.rows = rows;
		this.data = data;
		this.eanBarcode = eanBarcode;
	}

	/**
	 * Reads through the getters and uses each list's own toString, so a list that was never set
	 * prints as null.
	 */
	public String toString() {
		return "ArticleResponseQBS(success=" + this.isSuccess() + ", totalCount=" + this.getTotalCount() + ", rows=" + this.getRows() + ", data=" + this.getData() + ", eanBarcode=" + this.getEanBarcode() + ")";
	}

	/**
	 * The builder methods keep the set prefix of the bean's setters but return the builder for
	 * chaining. Calling one again overwrites the earlier value. build() can be called repeatedly,
	 * and each call gives a new instance sharing the same list references.
	 */
	public static class ArticleResponseQBSBuilder {
		private boolean success;
		private int totalCount;
		private List<Map<String, String>> rows;
		private List<ArticleResponseBean> data;
		private String eanBarcode;

		/**
		 * Package-private, so code outside this package gets a builder only through builder().
		 */
		ArticleResponseQBSBuilder() {
		}

		public ArticleResponseQBSBuilder setSuccess(boolean success) {
			this.success = success;
			return this;
		}

		public ArticleResponseQBSBuilder setTotalCount(int totalCount) {
			this.totalCount = totalCount;
			return this;
		}

		public ArticleResponseQBSBuilder setRows(List<Map<String, String>> rows) {
			this.rows = rows;
			return this;
		}

		public ArticleResponseQBSBuilder setData(List<ArticleResponseBean> data) {
			this.data = data;
			return this;
		}

		public ArticleResponseQBSBuilder setEanBarcode(String eanBarcode) {
			this.eanBarcode = eanBarcode;
			return this;
		}

		public ArticleResponseQBS build() {
			return new ArticleResponseQBS(this.success, this.totalCount, this.rows, this.data, this.eanBarcode);
		}

		public String toString() {
			return "ArticleResponseQBS.ArticleResponseQBSBuilder(success=" + this.success + ", totalCount=" + this.totalCount + ", rows=" + this.rows + ", data=" + this.data + ", eanBarcode=" + this.eanBarcode + ")";
		}
	}
}
