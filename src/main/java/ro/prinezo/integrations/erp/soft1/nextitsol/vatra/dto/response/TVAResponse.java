/*
 * List reply with a success flag, a total count and typed TVAResponseBean rows; that type comes
 * from this same package, so it needs no import.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

import java.util.List;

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
public class TVAResponse {

    boolean success;
    int totalcount;
    List<TVAResponseBean> rows;

}
