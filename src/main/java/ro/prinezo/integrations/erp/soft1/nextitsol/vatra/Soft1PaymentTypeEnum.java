/*
 * Lists the four payment types that a MonetaryCodeBean can carry.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

public enum Soft1PaymentTypeEnum {
	Cash,
	Card,
	Voucher,
	Cheque
}
