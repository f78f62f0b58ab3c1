package standin;

/** Part of the backend stand-in: incentives and withdrawals (issue 6). */
class RewardApi {

    static void register(StandInServer server) {
    }
}
