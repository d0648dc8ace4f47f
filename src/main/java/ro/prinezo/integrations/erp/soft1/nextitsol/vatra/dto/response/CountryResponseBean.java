/*
 * Holds one country entry as three strings, with Lombok generating getters, setters, a builder,
 * both constructors and toString.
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
public class CountryResponseBean {
    String name;
    String shortcut;
    String country;
}
