package standin;

/** Part of the backend stand-in: the upgrade table and VIP orders (issue 3). */
class UpgradeApi {

    static void register(StandInServer server) {
    }
}
