package standin;

/** Part of the backend stand-in: credit cards, channels and making plans (issue 7). */
class CardApi {

    static void register(StandInServer server) {
    }
}
