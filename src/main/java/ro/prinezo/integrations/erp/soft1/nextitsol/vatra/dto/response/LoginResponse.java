/*
 * Holds a login reply with a success flag, a client id and a list of per-branch entries, and finds
 * one entry by its branch code.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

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
public class LoginResponse {
    boolean success;
    String clientID;
    /**
     * Builder.Default keeps the list non-null when a builder never sets objs.
     */
    @Builder.Default
    List<LoginResponseBeans> objs = new ArrayList<>();

    /**
     * Because this getter is declared here, Lombok does not generate a public one, so objs can
     * only be read inside this class.
     */
    private final List<LoginResponseBeans> getObjs() {
        return objs;
    }

    // On duplicate branch codes the first entry wins
    public LoginResponseBeans getResponseBeanForBranchCode(final String branchCode) {
        // A new map is built on every call, so each lookup walks the whole list; an unknown branch
        // code returns null.
        Map<String, LoginResponseBeans> map = objs.stream().collect(Collectors.toMap(k -> k.getBRANCH(), Function.identity(), (old_, new_) -> old_));
        return map.get(branchCode);
    }
}
