package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * The header goes into SALDOC or ITEDOC, as the document's object type says.
 */
@Builder(setterPrefix = "set")
@Getter
public class SaleData {
	@Builder.Default
	List<SalDoc> SALDOC = new ArrayList<>();
	@Builder.Default
	List<SalDoc> ITEDOC = new ArrayList<>();
	@Builder.Default
	List<SaleItem> ITELINES = new ArrayList<>();
}
