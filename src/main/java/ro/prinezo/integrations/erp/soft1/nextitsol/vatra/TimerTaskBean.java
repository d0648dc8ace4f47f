/*
 * Bundles a runnable with a name and an allowed execution count; Lombok generates accessors,
 * toString, both constructors and a builder whose methods start with set.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder(setterPrefix = "set")
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class TimerTaskBean {
	Runnable runnable;
	/**
	 * Left at 0 when the builder or the no-argument constructor does not set it.
	 */
	int allowedExecutionTimes;
	String name;
	
}
