package unnamed;

/**
 * The two texts of a player's request; PlayerRequestTask sends them in this order.
 */
final class PlayerRequest {
	String firstText;
	String secondText;
}
