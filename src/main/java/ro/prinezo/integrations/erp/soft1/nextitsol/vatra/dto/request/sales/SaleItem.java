package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * One document line. The numbers are held as text, as the ERP reads them.
 */
@Builder(setterPrefix = "set")
public class SaleItem {
	String MTRL;
	@Getter
	@Setter
	String QTY1;
	String WHOUSE;
	@Getter
	@Setter
	String PRICE;
	@Getter
	@Setter
	String DISC1VAL;
}
