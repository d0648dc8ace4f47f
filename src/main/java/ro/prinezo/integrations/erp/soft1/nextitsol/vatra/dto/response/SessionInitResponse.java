/*
 * Session start reply holding a success flag, a client id, three more strings and the two int
 * fields hyperlinks and canexport, all set through Lombok setters or the builder.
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
public class SessionInitResponse {
    boolean success;
    String clientID;
    String s1u;
    String image;
    String companyinfo;
    int hyperlinks;
    int canexport;
}
