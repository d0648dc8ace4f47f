/*
 * Reply of the CUSTOMERS read: a success flag and its rows.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

import java.util.List;

import lombok.Getter;

@Getter
public class ClientResponseQBS {
	boolean success;
	List<ClientResponseBean> rows;
}
