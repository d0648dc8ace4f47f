/*
 * One company and branch entry of a login reply as plain strings; LoginResponse keys its lookup on
 * BRANCH, so that field decides which entry a branch code finds.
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
public class LoginResponseBeans {
    String COMPANY;
    String COMPANYNAME;
    String BRANCH;
    String BRANCH_NAME;
    String MODULE;
    String REFID;
    String USERID;
}
