/*
 * Converts one district row between a string map and three fields, and turns the fields back into
 * a map whose keys always carry the DISTRICT. prefix.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

import java.util.HashMap;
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
public class DistrictResponseBean {
    String DISTRICT_DISTRICT;
    String DISTRICT_CODE;
    String DISTRICT_NAME;

    // Accepts keys either prefixed with "DISTRICT." or bare
    public void fromDTO(Map<String, String> dto) {
        // A prefixed key mapped to null counts as absent, so the bare key is used instead; for
        // example {"CODE":"B"} sets DISTRICT_CODE to "B", and a row with neither key leaves the
        // field null.
        DISTRICT_DISTRICT = dto.get("DISTRICT.DISTRICT") != null ? dto.get("DISTRICT.DISTRICT") : dto.get("DISTRICT");
        DISTRICT_CODE = dto.get("DISTRICT.CODE") != null ? dto.get("DISTRICT.CODE") : dto.get("CODE");
        DISTRICT_NAME = dto.get("DISTRICT.NAME") != null ? dto.get("DISTRICT.NAME") : dto.get("NAME");
    }

    /**
     * Output always uses prefixed keys, so a bean filled from bare keys comes back with different
     * key names; null fields are still put into the map as null values.
     */
    public Map<String, String> toDTO() {
        Map<String, String> result = new HashMap<>();
        result.put("DISTRICT.NAME", DISTRICT_NAME);
        result.put("DISTRICT.CODE", DISTRICT_CODE);
        result.put("DISTRICT.DISTRICT", DISTRICT_DISTRICT);
        return result;
    }
}
