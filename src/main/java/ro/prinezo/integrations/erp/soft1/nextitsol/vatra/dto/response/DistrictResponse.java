/*
 * Carries a district list reply: a success flag, a total count and rows kept as raw string maps,
 * each in the shape that DistrictResponseBean.fromDTO accepts.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class DistrictResponse {
    boolean success;
    int totalcount;
    List<Map<String, String>> rows;
}
