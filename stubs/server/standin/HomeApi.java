package standin;

/** Part of the backend stand-in: the home page: failed plans and courses (issue 11). */
class HomeApi {

    static void register(StandInServer server) {
    }
}
