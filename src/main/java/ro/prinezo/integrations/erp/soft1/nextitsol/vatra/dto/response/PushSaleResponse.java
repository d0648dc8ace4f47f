/*
 * Holds a success flag and an id string returned after a sale push, with Lombok-generated
 * accessors, constructors and builder.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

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
public class PushSaleResponse {
    boolean success;
    String id;
}
