package standin;

/** Part of the backend stand-in: multi-card plans (issue 10). */
class DuoKaApi {

    static void register(StandInServer server) {
    }
}
