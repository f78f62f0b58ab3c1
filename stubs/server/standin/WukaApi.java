package standin;

/** Part of the backend stand-in: no-card swipe orders (issue 9). */
class WukaApi {

    static void register(StandInServer server) {
    }
}
