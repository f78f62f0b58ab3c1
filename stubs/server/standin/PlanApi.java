package standin;

/** Part of the backend stand-in: plan lists, plan details and orders (issue 8). */
class PlanApi {

    static void register(StandInServer server) {
    }
}
