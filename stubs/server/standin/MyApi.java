package standin;

/** Part of the backend stand-in: the 我的 tab: user, team, passwords, debit card (issue 5). */
class MyApi {

    static void register(StandInServer server) {
    }
}
